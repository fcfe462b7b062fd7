// Stand-in for the Sangfor VPN SDK's IConstants: VPN modes and states.
package com.sangfor.ssl;

public interface IConstants {

    enum VPNMode {
        EASYAPP
    }

    enum VPNStatus {
        VPNOFFLINE, VPNONLINE
    }
}

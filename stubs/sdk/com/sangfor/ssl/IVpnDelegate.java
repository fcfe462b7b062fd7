// Stand-in for the Sangfor VPN SDK's IVpnDelegate: callbacks of the SangforAuth (old) API.
package com.sangfor.ssl;

public interface IVpnDelegate {

    void vpnCallback(int vpnResult, int authType);

    void reloginCallback(int status, int result);

    void vpnRndCodeCallback(byte[] data);
}

// Stand-in for the Sangfor VPN SDK's OnStatusChangedListener: told when the VPN goes on or off line.
package com.sangfor.ssl;

public interface OnStatusChangedListener {

    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}

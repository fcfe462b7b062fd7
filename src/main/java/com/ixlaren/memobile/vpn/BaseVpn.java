package com.ixlaren.memobile.vpn;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.vpn.bean.VpnRequest;
import com.ixlaren.memobile.vpn.bean.VpnResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A VPN the app connects through (an implementation is named by @VpnSupport); it tells the
 * registered listeners when the tunnel goes on or off line.
 */
public abstract class BaseVpn {

    /**
     * Told when the VPN goes on or off line.
     */
    public interface OnStatusChangedListener {
        void onStatusOnLine();

        void onStatusOffLine();
    }

    /**
     * What is done with each listener.
     */
    protected interface StatusAction {
        void run(OnStatusChangedListener listener);
    }

    private final List<OnStatusChangedListener> mStatusListeners = new CopyOnWriteArrayList<>();

    public void addStatusChangedListener(OnStatusChangedListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void removeStatusChangedListener(OnStatusChangedListener listener) {
        mStatusListeners.remove(listener);
    }

    protected void statusChangedIterator(StatusAction action) {
        for (OnStatusChangedListener listener : mStatusListeners) {
            action.run(listener);
        }
    }

    public abstract void connect(VpnRequest vpnRequest, ActionListener<VpnResponse> listener);

    public abstract void disconnect();

    public abstract boolean isConnected();
}

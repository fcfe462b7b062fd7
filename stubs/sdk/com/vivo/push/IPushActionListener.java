// Stand-in for VIVO push's IPushActionListener: the state code of a PushClient call (0 = success).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}

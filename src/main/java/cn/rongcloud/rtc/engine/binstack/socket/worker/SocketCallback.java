package cn.rongcloud.rtc.engine.binstack.socket.worker;

/**

 * Interface to be used as a callback for the BinSocketThread
 *
 */

public interface SocketCallback {

    //Called when disconnected
    public void onDisconnected();

    //Called when data is sent
    public void onDataSent(int total);

    //Called when connected
    public void onConnected();

    //Called when closed
    public void onClosed();
}

/*
 * Singleton that pings the server through the login model each time ActivityManager reports that
 * the app has returned to the foreground, once startWatching has been called. A ping is skipped
 * while an earlier one is still outstanding or while LoginDispatcher reports auto-login in
 * progress. pingProcessing is cleared on both success and failure, so one failed ping does not
 * block later ones.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.base.interfaces.AppStateListener;
import com.ixlaren.mmutilitylayer.log.VLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ping服务器
 */
public class PingHelper implements AppStateListener {

  private ILoginModel loginModel = new LoginModel();
  private final AtomicBoolean watching = new AtomicBoolean(false);
  /**
   * Plain boolean: set in onForeground and cleared in the ping callbacks.
   */
  private boolean pingProcessing = false;
  public static PingHelper get(){
    return InstanceHolder.INSTANCE;
  }

  private PingHelper(){
    // Registration happens in the constructor, so the lazily created holder instance starts
    // receiving app state events on the first get().
    ActivityManager.get().registerAppStateListener(this);//监听app状态变化
  }

  /**
   *
   * 开始监听后台到前台进行onping服务
   */
  public void startWatching(){
    watching.set(true);
  }

  public void stopWatching(){
    watching.set(false);
  }

  private static class InstanceHolder{
    private final static PingHelper INSTANCE = new PingHelper();
  }

  @Override
  public void onBackground() {

  }

  @Override
  public void onForeground() {
    if(watching.get()){
      if(pingProcessing || LoginDispatcher.get().isAutoLoginProcessing() ){
        VLogger.d("从后台到前台PingHelper#onForeground:pingProcessing or autoLoginProcessing!!! ");
        return;
      }
      pingProcessing = true;
      loginModel.ping(new ActionListener<Boolean>() {
          @Override
          public void onResponse(Boolean is) {
            pingProcessing = false;
            VLogger.d("从后台到前台主动ping服务器成功！");
          }

          @Override
          public void onFailure(Throwable failure) {
            pingProcessing = false;
            VLogger.e(failure,"从后台到前台主动ping服务器失败,断开链接,重新连接服务器!");
          }
      });
    }
  }
}

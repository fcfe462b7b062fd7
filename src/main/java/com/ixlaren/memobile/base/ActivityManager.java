/*
 * Keeps a process-wide registry of live activities, filled by application lifecycle callbacks. It
 * turns the count of started activities into foreground and background events for registered
 * listeners. The singleton must first be created through init with an Application. get passes
 * null, so calling get before init builds an instance with no application, and its constructor
 * then fails. Activities are appended when created and removed when destroyed, so the last list
 * entry is treated as the current activity. The pop methods finish entries through
 * BaseActivity.finishActivity where available.
 */
package com.ixlaren.memobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.ixlaren.memobile.base.interfaces.AppStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity堆栈管理
 */

public class ActivityManager {

    private static ActivityManager instance;
    /**
     * A CopyOnWriteArrayList, so callbacks can add or remove entries while the pop methods iterate
     * over a snapshot.
     */
    private List<Activity> activityStore;


    //App前后台状态监听
    private List<AppStateListener> appStateListeners = Collections.synchronizedList(new ArrayList<AppStateListener>());

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; zero means no activity is
     * visible.
     */
    private int activityCount; //已启动的activity的个数
    private boolean isAppOnBackground; //app后台显示
    private boolean foregroundNotified; //onForeground already sent since the last background

    public final Application application;

    private ActivityManager(Application application){
        this.application = application;
        registerActivityLifecycleCallbacks(application);
    }

    public static ActivityManager get() {
        // Works only after init(application) has created the instance; otherwise init receives
        // null.
        return init(null);
    }


     public static ActivityManager init(Application application) {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager(application);
                }
            }
        }
        return instance;
    }

    private void registerActivityLifecycleCallbacks(Application application) {

        // Created before the callbacks are registered, so the store exists before any callback can
        // fire.
        activityStore = new CopyOnWriteArrayList<>();

        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStore.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Example: A starts (count 1) and resumes, which fires onForeground. B then starts
                // and resumes with count 2, so nothing fires. Later, when A stops and the count is
                // back to 1, foregroundNotified still blocks a repeated notice if B resumes again.
                if (activityCount == 1 && !foregroundNotified) {
                    foregroundNotified = true;
                    isAppOnBackground = false;
                    /**
                     * 通知
                     */
                    if(!appStateListeners.isEmpty()){
                        for(AppStateListener appStateListener:appStateListeners){
                            appStateListener.onForeground();
                        }
                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Zero means the last visible activity stopped. Clearing foregroundNotified lets
                // the next resume with a count of 1 announce the foreground again.
                if (activityCount == 0) {
                    foregroundNotified = false;
                    isAppOnBackground = true;
                    /**
                     * 通知
                     */
                    if(!appStateListeners.isEmpty()){
                        for(AppStateListener appStateListener:appStateListeners){
                            appStateListener.onBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStore.remove(activity);
            }
        };

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }


    public void popAllActivity() {
        int size = activityStore.size();
        for(int i = 0;i < size;i++){
            // Finishes entries in creation order, oldest first.
            popActivity(activityStore.get(i));
        }
    }

    public void popActivity(Class<?> activityClz) {
        // Iterates a snapshot of the copy-on-write list. Every activity of exactly that class is
        // finished; subclasses do not match equals.
        for (Activity activity : activityStore) {
            if (activity.getClass().equals(activityClz)) {
                popActivity(activity);
            }
        }
    }

    public int indexOfActivity(Activity activity){
        for(int i = 0;i < activityStore.size();i++){
            if(activityStore.get(i).equals(activity)){
                return i;
            }
        }
        return -1;
    }

    public int indexOfActivity(Class<?> activityClz) {
        for(int i = 0;i < activityStore.size();i++){
            if(activityStore.get(i).getClass().equals(activityClz)){
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOfActivity(Class<?> activityClz){
        // Scans from the newest end, so it returns the most recently created activity of that
        // class.
        for(int i = activityStore.size()-1;i >= 0;i--){
            if(activityStore.get(i).getClass().equals(activityClz)){
                return i;
            }
        }
        return -1;
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            // BaseActivity subclasses finish through their own finishActivity; others use
            // Activity.finish.
            if(activity instanceof BaseActivity){
                ((BaseActivity)activity).finishActivity();
            }else{
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity created after the given one. Example: with stored [A, B, C, D] and B
     * passed, index 1 and end 3 finish C and D. Nothing happens if B is absent or already last.
     */
    public void popBeginAct(Activity activity){
        int index = indexOfActivity(activity);
        if(index!= -1){
            int end = activityStore.size()-1;
            if(index < end){
                for(int i = index+1;i <= end;i++){
                    popActivity(activityStore.get(i));
                }
            }
        }
    }

    public Activity currentActivity() {
        // The most recently created activity not yet destroyed, or null when none exist.
        return activityStore.isEmpty() ? null : activityStore.get(activityStore.size() - 1);
    }

    /**
     * 获取当前activity 的总数
     */
    public int getActivityCount() {
        // Counts created, not yet destroyed activities, unlike activityCount, which counts started
        // ones.
        return activityStore.size();
    }


    /**
     * 注册app 前后台状态监听
     */
    public void registerAppStateListener(AppStateListener appStateListener){
        if(appStateListener != null){
            appStateListeners.add(appStateListener);
        }
    }

    /**
     * 注销app 前后台状态监听
     */
    public void unregisterAppStateListener(AppStateListener appStateListener){
        if(appStateListener != null){
            appStateListeners.remove(appStateListener);
        }
    }

    public boolean isAppOnBackground() {
        return isAppOnBackground;
    }


    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        // An exception from any step below is swallowed, and the steps after it are skipped.
        try {
            popAllActivity();
            android.app.ActivityManager activityMgr = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            MobclickAgent.onKillProcess(context);
            System.exit(0);
            // Reached only if System.exit has not already ended the process.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ignored) {
        }
    }

}

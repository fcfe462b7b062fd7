/*
 * Hides the splash view of the activity it is built with, but not before a minimum display time
 * has passed since mStartTime. The caller sets mStartTime and sends a message whose what equals
 * SHOW_MAIN_UI. handleMessage then posts splashGone either at once or after the remaining time.
 * splashGone slides the view out with the push_right_out animation; when the animation ends, it
 * sets the view to GONE and drops the reference.
 */
package com.ixlaren.memobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
     * 消息处理器，显示主界面
     */
    class MainHanlder extends Handler
    {
        // 标示显示主界面
        public static int SHOW_MAIN_UI = 0;
        // 最小显示时间3S
        private int SHOW_TIME_MIN = 3000;
        
        private View mSplashView;

        public long mStartTime;
        Context context;
        /**
         * The context must be an Activity, or the cast fails. findViewById gives null when the
         * layout lacks splash_view, and the null checks in splashGone then skip the animation.
         */
        public MainHanlder(Context context)
        {
            this.context = context;
            mSplashView = ((Activity)context).findViewById(R.id.splash_view);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // 启动画面显示消息
            if (msg.what == SHOW_MAIN_UI)
            {
                // 加载时间
                long loadingTime = System.currentTimeMillis() - mStartTime;
                // 如果小于最小显示时间，延时操作，让启动画面显示满3秒后再隐藏
                if (loadingTime < SHOW_TIME_MIN)
                {
                    // Example: a message arriving 1200 ms after mStartTime delays the hide by 3000
                    // - 1200 = 1800 ms.
                    postDelayed(splashGone, SHOW_TIME_MIN - loadingTime);
                }
                // 否则直接隐藏启动画面
                else
                {
                    post(splashGone);
                }
            }

        }

        /**
         * 为启动画面动画做声明
         */
        Runnable splashGone = new Runnable()
        {
            @Override
            public void run()
            {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        if(mSplashView != null){
                            
                            mSplashView.setVisibility(View.GONE);

                        }
                        // Clearing the field makes any later run of splashGone do nothing, since
                        // the check before startAnimation skips it.
                        mSplashView = null;
                        System.gc();
                    }
                });
                if(mSplashView != null)
                mSplashView.startAnimation(anim);
            }
        };

    };

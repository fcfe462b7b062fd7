package com.ixlaren.memobile.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.voiplib.util.UIThreadUtil;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * 震动管理
 */
public class VibratorManager {
    private static VibratorManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Vibrator mVibrator = (Vibrator) MyApplication.myApplication.getSystemService(Service.VIBRATOR_SERVICE);

    public static VibratorManager get() {
        if (mManager == null) {
            synchronized (VibratorManager.class) {
                if (mManager == null) {
                    mManager = new VibratorManager();
                }
            }
        }
        return mManager;
    }
    private VibratorManager() {}

    private VibratorBean mBean; //最近一次震动

    /**
     * 执行震动操作
     * */
    @SuppressLint({"NewApi", "Deprecation"})
    public void vibrate(VibratorBean bean) {
        // Vibration state and the end Runnable are kept on the main thread only, so calls from
        // other threads are dropped.
        if (!UIThreadUtil.isInUIThread()) {
            VLogger.e("请在主线程执行震动操作。");
            return;
        }

        // While a vibration is recorded, a new one must have strictly higher importance. Equal
        // importance is ignored.
        if (mBean != null && mBean.importance >= bean.importance) return;
        mVibrator.cancel(); //取消上一次震动
        // Clears the pending end Runnable so the cancelled vibration cannot reset mBean for the
        // new one.
        mHandler.removeCallbacksAndMessages(null); //上一次震动的结束Runnable不再有效

        AudioAttributes attributes = bean.attributes;
        final Runnable endRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears the record so that a vibration of any importance may start again.
                mBean = null;
            }
        };

        if (bean instanceof MillisecondsVibratorBean) { //毫秒震动
            MillisecondsVibratorBean realBean = (MillisecondsVibratorBean) bean;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && attributes != null) {
                mVibrator.vibrate(realBean.milliseconds, attributes);
            } else {
                mVibrator.vibrate(realBean.milliseconds);
            }
            // mBean is cleared once the single vibration has run its full length.
            mHandler.postDelayed(endRunnable, realBean.milliseconds);
        } else if (bean instanceof PatternsVibratorBean) {
            PatternsVibratorBean realBean = (PatternsVibratorBean) bean;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && attributes != null) {
                mVibrator.vibrate(realBean.patterns, realBean.repeat, attributes);
            } else {
                mVibrator.vibrate(realBean.patterns, realBean.repeat);
            }
            // A repeating pattern is never cleared here. Only a strictly more important bean can
            // replace it.
            if (realBean.repeat == -1) { //只有没有重复震动时，才能发送结束Runnable
                long delay = 0L;
                // The total duration is the sum of all off/on segments. For example, {0, 200, 100,
                // 300} gives 600 ms.
                for (long pattern : realBean.patterns) {
                    delay += pattern;
                }
                mHandler.postDelayed(endRunnable, delay);
            }
        }
        // This is reached even when the bean is neither subclass. Such a bean is recorded without
        // vibrating or clearing.
        mBean = bean; //记录震动成功
    }



    public static abstract class VibratorBean<T extends VibratorBean> {
        /**
         * 震动的用途描述
         * */
        private AudioAttributes attributes;

        /**
         * 防止震动重要度不一致，重要度高的覆盖重要度低的
         * */
        private int importance;

        T get() {
            // The unchecked self-cast lets the fluent setters return the concrete subclass.
            return (T) this;
        }

        public static MillisecondsVibratorBean milliseconds(long milliseconds) {
            MillisecondsVibratorBean bean = new MillisecondsVibratorBean();
            bean.milliseconds = milliseconds;
            return bean;
        }

        public static PatternsVibratorBean patterns(long[] patterns) {
            PatternsVibratorBean bean = new PatternsVibratorBean();
            bean.patterns = patterns;
            return bean;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public T attributes(AudioAttributes attributes) {
            this.attributes = attributes;
            return get();
        }
        public T setImportance(int importance) {
            this.importance = importance;
            return get();
        }
    }

    /**
     * 按毫秒震动的Bean
     * */
    public static class MillisecondsVibratorBean extends VibratorBean<MillisecondsVibratorBean> {
        /**
         * 震动用时参数
         * */
        private long milliseconds;
    }

    /**
     * 按样式震动的Bean
     * */
    public static class PatternsVibratorBean extends VibratorBean<PatternsVibratorBean> {
        /**
         * 震动样式参数
         * */
        private long[] patterns;
        /**
         * 重复震动的参数，为-1时不重复
         * */
        private int repeat;
        /**
         * -1 means no repeat. Other values are passed straight to Vibrator as the repeat index.
         */
        public PatternsVibratorBean repeat(int repeat) {
            this.repeat = repeat;
            return get();
        }
    }
}

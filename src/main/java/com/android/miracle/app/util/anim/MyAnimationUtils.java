package com.android.miracle.app.util.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Static helpers that build a tween Animation, set its interpolator and duration, and start it on
 * the view at once. Each call replaces any animation already running on that view.
 */
public class MyAnimationUtils {

    /**
     * 设置透明度的方法(默认500毫秒 && 加速入,减速出效果)
     *
     * @param view
     * @param fromAlpha
     * @param toAlpha
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha) {
        startAlphaAnimation(view, fromAlpha, toAlpha, new AccelerateDecelerateInterpolator(), 500L);
    }

    /**
     * 设置透明度的方法(指定时间 && 加速入,减速出效果)
     *
     * @param view
     * @param fromAlpha
     * @param toAlpha
     * @param duration
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, long duration) {
        startAlphaAnimation(view, fromAlpha, toAlpha, new AccelerateDecelerateInterpolator(), duration);
    }

    /**
     * 透明度的默认动画缓冲器是加速减速(AccelerateDecelerateInterpolator)
     *
     * @param view
     * @param fromAlpha
     * @param toAlpha
     * @param interpolator
     * @param duration
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, Interpolator interpolator, long duration) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        initAnimation(alphaAnimation, interpolator, duration, view);

    }

    /**
     * 加个旋转效果(500毫秒,中心点0.5f，0.5f，匀速缓冲器,-1重复次数表示无限循环
     * @param view
     * @param fromDegrees 开始的度数
     * @param toDegrees 结束的度数
     */
    public static void startRotateAnimation(View view, float fromDegrees, float toDegrees){
        startRotateAnimation(view, fromDegrees, toDegrees, 0.5f, 0.5f, 500L, Animation.INFINITE, -1, new LinearInterpolator());
    }

    /**
     * 旋转动画
     * @param view
     */
    public static void startRotateAnimation(View view){
        // Turns from 360 to 0 degrees, which is counter-clockwise. The repeat count is
        // Animation.INFINITE, so it spins every 500 ms until cancelViewAnimation or
        // resetViewAnimation stops it.
        startRotateAnimation(view, 360, 0, 0.5f, 0.5f, 500L, Animation.INFINITE, -1, new LinearInterpolator());
    }

    /**
     * 加旋转的动画,不带缓冲器，默认为匀速的
     * @param view
     * @param fromDegrees
     * @param toDegrees
     * @param pivotX
     * @param pivotY
     * @param duration
     * @param repeatCount
     * @param repeatMode
     */
    public static void startRotateAnimation(View view,float fromDegrees, float toDegrees,
                                            float pivotX, float pivotY,
                                            long duration,
                                            int repeatCount,int repeatMode){
        startRotateAnimation(view,fromDegrees,toDegrees,pivotX,pivotY,duration,repeatCount,repeatMode,new LinearInterpolator());
    }

    /**
     * 旋转动画,整体的方法
     * public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
     * @param view
     * @param fromDegrees 开始的度数
     * @param toDegrees 结束的度数
     * @param pivotX 水平方向中点位置的值
     * @param pivotY 竖直方向中点位置的值
     * @param duration 动画时间
     * @param repeatCount 重复的次数 -1表示无限
     * @param repeatMode 重复的模式
     * @param interpolator
     */
    public static void startRotateAnimation(View view, float fromDegrees, float toDegrees,
                                            float pivotX, float pivotY,
                                            long duration,
                                            int repeatCount, int repeatMode,
                                            Interpolator interpolator){
        Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        // Repeat settings must be applied before the start. 0 plays once and -1
        // (Animation.INFINITE) never ends by itself.
        rotateAnimation.setRepeatCount(repeatCount);
        rotateAnimation.setRepeatMode(repeatMode);
        initAnimation(rotateAnimation,interpolator,duration,view);
    }

    /**
     * 默认中点在0.5f，0.5f，时间为500毫秒的动画效果
     * @param view
     * @param fromXScale x轴的开始比例
     * @param toXScale x轴的结束比例
     * @param fromYScale y轴的开始比例
     * @param toYScale y轴的结束比例
     */
    public static void startScaleAnimation(View view,float fromXScale,float toXScale,float fromYScale,float toYScale){
        // Uses the linear interpolator and 500 ms, unlike the alpha defaults, which use
        // accelerate-decelerate.
        startScaleAnimation(view, fromXScale, toXScale, fromYScale, toYScale, 0.5f, 0.5f, 500L, new LinearInterpolator());
    }

    /**
     * 缩放动画的效果（比例和水平方向以及竖直方向都需要制定）
     * public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
     * @param view
     * @param fromXScale
     * @param toXScale
     * @param fromYScale
     * @param toYScale
     * @param pivotX
     * @param pivotY
     * @param duration
     * @param interpolator
     */
    public static void startScaleAnimation(View view,float fromXScale,float toXScale,float fromYScale,float toYScale,
                                           float pivotX,float pivotY,
                                           long duration,
                                           Interpolator interpolator){
        Animation scaleAnimation = new ScaleAnimation(fromXScale, toXScale,
                fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        initAnimation(scaleAnimation,interpolator,duration,view);
    }

    /**
     * 实现View4个方向的平移(不是左上角的)
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelta
     * @param toYDelta
     * @param duration 动画持续的时间
     * @param interpolator 动画的缓冲
     * @param repeatCount 重复的次数 -1表示无限，0表示不重复
     * @param repeatMode 重复的模式
     */
    public static void startTranslateAnimation(View view,float fromXDelta,float toXDelta,float fromYDelta,float toYDelta,long duration,Interpolator interpolator,int repeatCount,int repeatMode){
        // The deltas are pixel offsets from the view's laid-out position. A tween moves only what
        // is drawn, not the layout bounds or the touch area.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);
        translateAnimation.setRepeatCount(repeatCount);
        translateAnimation.setRepeatMode(repeatMode);
        initAnimation(translateAnimation,interpolator,duration,view);
    }

    /**
     * 当前View已开始的动画效果取消
     */
    public static void cancelViewAnimation(View view){
        // getAnimation is null when no animation is attached. Only a started animation is
        // cancelled, so one that is still pending stays attached.
        Animation animation = view.getAnimation();
        if(animation != null){
            if(animation.hasStarted()){
                animation.cancel();
            }
        }
    }

    /**
     * 当前View动画效果重置
     */
    public static void resetViewAnimation(View view){
        // cancel stops a running animation, and reset returns it to its initial state so it can be
        // started again. reset runs even if the animation never started.
        Animation anim = view.getAnimation();
        if(anim != null){
            if(anim.hasStarted()){
                anim.cancel();
            }
            anim.reset();
        }
    }

    /**
     * 加载Animation,实现了如果Interpolator在之前有设置过，这里不做handle；在这里设置那么就会覆盖掉原有的Interpolator
     * @param animation
     * @param interpolator
     * @param duration
     */
    private static void initAnimation(Animation animation,Interpolator interpolator,long duration,View view){
        // A null interpolator leaves the Animation with its own interpolator, so callers can pass
        // null to keep one they set earlier.
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        animation.setDuration(duration);
        // startAnimation replaces the view's current animation and begins it, so the interpolator
        // and duration must be set before this call.
        view.startAnimation(animation);
    }
}

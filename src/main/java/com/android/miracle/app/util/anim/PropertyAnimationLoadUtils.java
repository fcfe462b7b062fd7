package com.android.miracle.app.util.anim;

import android.view.View;

import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Wrappers around nineoldandroids ViewPropertyAnimator. There is no start call because the
 * animator starts by itself on the next frame. Plain methods animate to an absolute value, while
 * the By variants add to the current value. The animator is tied to its view, so calls on the same
 * view in one frame share one duration.
 */
public class PropertyAnimationLoadUtils {
	

	/**默认动画的执行值*/
	public static long mDuration = 500;
	
	/** 
	 * 透明度百分比 
	 * 
	 * @param v 视图
	 * @param alpha 透明百分比
	 */
	public static ViewPropertyAnimator startAlpha(View v, float alpha, long duration){
		ViewPropertyAnimator Animator = null;

		// Alpha runs from 0 (fully transparent) to 1 (opaque). The animator is returned so the
		// caller can add a listener or interpolator before the next frame starts it.
		Animator = ViewPropertyAnimator.animate(v).alpha(alpha);
		initAnimation(Animator, duration);
		
		return Animator;
	}
	
	/** 
	 * 透明度百分比 
	 * 
	 * @param v 视图
	 * @param alpha 透明百分比
	 */
	public static ViewPropertyAnimator startAlpha(View v, float alpha){
		ViewPropertyAnimator Animator = null;

		Animator = ViewPropertyAnimator.animate(v).alpha(alpha);
		initAnimation(Animator, mDuration);
		
		return Animator;
	}
	
	/** 
	 * 透明度百分比-by 从当前透明基础上加上或减少对应的比例来
	 * 
	 * @param v 视图
	 * @param alpha 透明百分比
	 */
	public static void startAlphaBy(View v, float alpha, long duration){
		ViewPropertyAnimator Animator = null;

		// Adds to the current alpha. For example, a view at 0.8 with alpha -0.3 ends at 0.5.
		Animator = ViewPropertyAnimator.animate(v).alphaBy(alpha);
		initAnimation(Animator, duration);
	}
	
	/** 
	 * 透明度百分比-by 从当前透明基础上加上或减少对应的比例来
	 * 
	 * @param v 视图
	 * @param alpha 透明百分比
	 */
	public static void startAlphaBy(View v, float alpha){
		ViewPropertyAnimator Animator = null;

		Animator = ViewPropertyAnimator.animate(v).alphaBy(alpha);
		initAnimation(Animator, mDuration);
	}
	
	
	/**
	 * 加载translateX方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startTranslateAnimX(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		// x is the absolute left position in parent pixels, not an offset. For example, a view
		// laid out at left 100 with num 250 ends with translationX 150.
		myObjectAnimator = ViewPropertyAnimator.animate(v).x(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载translateX方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startTranslateAnimX(View v, float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).x(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 动画X方向的值在现有值的基础上进行加或减的，当为正时表示加，对应的为负水平位置就往左移了
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startTranslateAnimXby(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		// Adds to the current x. For example, 120 with num -40 ends at 80, a move to the left.
		myObjectAnimator = ViewPropertyAnimator.animate(v).xBy(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 动画X方向的值在现有值的基础上进行加或减的，当为正时表示加，对应的为负水平位置就往左移了
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startTranslateAnimXby(View v, float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).xBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}

	/**
	 * 加载translateY方向的动画
	 * @param v
	 * @param num
	 * @param duration
	 */
	public static void startTranslateAnimY(View v,float num, long duration){
		ViewPropertyAnimator myObjectAnimator = null;

		// y is the absolute top position in parent pixels. The view's translationY becomes num
		// minus its laid-out top.
		myObjectAnimator = ViewPropertyAnimator.animate(v).y(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载translateY方向的动画
	 * 
	 * @param v
	 * @param num
	 */
	public static void startTranslateAnimY(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).y(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 加载translateY方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startTranslateAnimYby(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		// Adds to the current y. A positive num moves the view down.
		myObjectAnimator = ViewPropertyAnimator.animate(v).yBy(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载translateY方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startTranslateAnimYby(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).yBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 加载ScaleY方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startScaleAnimY(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		// Scale 1 is normal size. 0.5 halves the height around the view's pivot.
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleY(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载ScaleY方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startScaleAnimY(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleY(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 加载ScaleY方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startScaleAnimYby(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		// Adds to the current scale. For example, 1.0 with num 0.5 ends at 1.5.
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleYBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 加载ScaleX方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startScaleAnimXby(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleXBy(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载ScaleX方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startScaleAnimXby(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleXBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}

	
	/**
	 * 加载ScaleX方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static ViewPropertyAnimator startScaleAnimX(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleX(num);
		// Returned so the caller can chain further properties or a listener on the same animator.
		initAnimation(myObjectAnimator, duration);
		return myObjectAnimator;
	}
	
	/**
	 * 加载ScaleX方向的动画
	 * 
	 * @param v 具体的View
	 * @param num X方向的伸缩值
	 */
	public static void startScaleAnimX(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		myObjectAnimator = ViewPropertyAnimator.animate(v).scaleX(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	
	/**
	 * 加载RotateY by旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startRotateAnimYBy(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		// Adds degrees to the current Y rotation. For example, 30 with num 90 ends at 120.
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationYBy(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载RotateY by旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param num 具体数值
	 */
	public static void startRotateAnimYBy(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;

		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationYBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	
	/**
	 * 加载RotateY 旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startRotateAnimY(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		// Rotates about the vertical axis to an absolute angle in degrees. Repeating the same
		// value causes no movement.
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationY(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载Y-Rotate旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param num Y方向的旋转角度  
	 */
	public static void startRotateAnimY(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationY(num);
		initAnimation(myObjectAnimator, mDuration);
	}

	
	/**
	 * 加载X-Rotate旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startRotateAnimXBy(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		// Adds degrees to the current rotation about the horizontal axis.
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationXBy(num);
		initAnimation(myObjectAnimator, duration);
	}

	/**
	 *加载X-Rotate旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param num x方向旋转角度
	 */
	public static void startRotateAnimXBy(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationXBy(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 加载X-Rotate旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param duration 动画时间
	 * @param num 具体数值
	 */
	public static void startRotateAnimX(View v,long duration,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		// Rotates about the horizontal axis to an absolute angle in degrees.
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationX(num);
		initAnimation(myObjectAnimator, duration);
	}
	
	/**
	 * 加载X-Rotate旋转方向的动画
	 * 
	 * @param v 具体的View
	 * @param num x轴方向旋转角度
	 */
	public static void startRotateAnimX(View v,float num){
		ViewPropertyAnimator myObjectAnimator = null;
		myObjectAnimator = ViewPropertyAnimator.animate(v).rotationX(num);
		initAnimation(myObjectAnimator, mDuration);
	}
	
	/**
	 * 设置动画时间
	 * 
	 * @param animator
	 * @param duration
	 */
	private static void initAnimation(ViewPropertyAnimator animator,long duration){
		// Only the duration is set here. ViewPropertyAnimator rejects a negative duration with
		// IllegalArgumentException.
		animator.setDuration(duration);
	}
}

/*
 * A custom on/off switch view that inflates one icon and toggles between open and closed on each
 * touch-down. onTouchEvent runs its checks in order: first whether changes are allowed, then
 * whether delayed mode is on, and only then does it flip isOn and call switchState. switchState
 * notifies the listener and swaps the icon. The setters also go through switchState but with
 * notification off, so only touches reach the listener. A custom icon id of 0 means the default
 * drawable is used.
 */
package com.android.miracle.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.app.coreutillib.R;

/**
 * 自定义开关按钮
 */
public class CheckButton extends LinearLayout {
    // 最顶层父类View
    private View rootView;
    // 自定义开关图标
    private ImageView imageView;
    // 默认状态为关闭状态
    private boolean isOn = false;
    // 开关状态回调监听器
    private OnStateChangeListener mListener;
    // 上下文
    private Context mContext;
    // 打开状态图标资源,0表示使用默认图标
    private int openImageId = 0;
    // 关闭状态图标资源
    private int closedImageId = 0;
    // 延迟开关状态的操作
    private boolean delayChangeImage = false;
    // 是否可以改变
    private boolean ischangeAable = true;
    // 不可以改变时的提示语
    private String ischangeAableMessage = "";

    /**
     * 开关监听事件的回调接口
     * 
     */
    public interface OnStateChangeListener {
        /**
         * Receives the state the switch is moving to; in delayed mode this is only the requested
         * state, not yet applied.
         */
        public void onStateChanged(boolean isChecked);
    }

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    /**
     * 初始化UI
     * 
     * @param context
     */
    private void initUI(Context context) {
        this.mContext = context;
        // Inflates into this view itself, so the returned root is the CheckButton and the icon is
        // looked up inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.checkbutton_view, this, true);
        imageView = (ImageView) rootView.findViewById(R.id.content_img);
        // Starts with the default closed icon to match isOn being false; custom icons appear only
        // once switchState runs after they are set.
        imageView.setImageResource(R.drawable.switch_closed);
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is ignored; this method returns true on every path so the view consumes
        // the whole gesture and keeps receiving its events.
        super.onTouchEvent(event);
        // Only ACTION_DOWN acts, so the switch toggles on press; move and up events are consumed
        // without effect.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When changes are blocked, the touch is still consumed but state, icon and
                // listener are untouched; the toast appears only if a non-empty message was set.
                if (!ischangeAable) {
                    if (!StringUtils.isEmpty(ischangeAableMessage)) {
                        ToastUtils.show(mContext, ischangeAableMessage);
                    }
                    return true;
                }
                // Delayed mode reports the would-be state to the listener and leaves isOn and the
                // icon unchanged, so the caller must apply it later, for example through
                // setCheckState.
                if (delayChangeImage) {
                    delayChange();
                    return true;
                }
                
                if (isOn) {
                    isOn = false;
                } else {
                    isOn = true;
                }
                // Passing true makes a touch the one path where a state change notifies the
                // listener.
                switchState(isOn, true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 延迟修改图标状态的方法
     */
    private void delayChange() {
        // Works on a local copy, so for isOn true the listener gets false while isOn stays true.
        boolean delatyIsSelected = isOn;
        if (delatyIsSelected) {
            delatyIsSelected = false;
        } else {
            delatyIsSelected = true;
        }
        if (mListener != null) {
            mListener.onStateChanged(delatyIsSelected);
        }
    }

    /**
     * 开关切换动作联动
     * 
     * @param ischeck
     * @param isListener
     */
    private void switchState(boolean ischeck, boolean isListener) {
        // The listener runs before the icon changes, so inside the callback isOn already holds the
        // new state while the icon still shows the old one.
        if (mListener != null && isListener) {
            mListener.onStateChanged(ischeck);
        }
        if (ischeck) {
            // A stored id of 0 means no custom icon was given, so the default open drawable is
            // used.
            if (openImageId != 0) {
                imageView.setImageResource(openImageId);
            } else {
                imageView.setImageResource(R.drawable.switch_open);
            }
        } else {
            if (closedImageId != 0) {
                imageView.setImageResource(closedImageId);
            } else {
                imageView.setImageResource(R.drawable.switch_closed);
            }
        }
    }

    /**
     * 设置自定义的图标
     * 
     * @param openImageId
     * @param closedImageId
     * @param isopen
     */
    public void setCustomImageId(int openImageId, int closedImageId, boolean isopen) {
        // This sets isOn and the icon directly, falling back to the default icon for a 0 id,
        // with no listener callback.
        this.openImageId = openImageId;
        this.closedImageId = closedImageId;
        this.isOn = isopen;
        switchState(isopen, false);
    }

    /**
     * 获取是否选中
     * 
     * @return
     */
    public boolean getCheckState() {
        return isOn;
    }

    /**
     * setcheckstate 方法只停在本地的自身状态切换，不提供回调监听方式。
     * 
     * @param ischeck
     */
    public void setCheckState(boolean ischeck) {
        // Updates the stored state and icon but never calls the listener, unlike a touch.
        this.isOn = ischeck;
        switchState(isOn, false);
    }

    /**
     * 设置状态变化监听器
     * 
     * @param listener
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * 判断开关是否打开
     * 
     * @return
     */
    public boolean isOn() {
        return isOn;
    }

    /**
     * 设置是否延迟改变，延迟时点击只回调监听器，不切换状态和图标
     * 
     */
    public void setDelayChangeImage(boolean delayChangeImage) {
        this.delayChangeImage = delayChangeImage;
    }

    /**
     * 设置是否可以进行改变操作
     * 
     * @param ischangeAable
     */
    public void setChangeable(boolean ischangeAable) {
        // Leaves any earlier message in place, so a message set through the two-argument overload
        // still shows while blocked.
        this.ischangeAable = ischangeAable;
    }

    /**
     * 设置是否可以进行改变操作
     * 
     * @param ischangeAable
     * @param ischangeAableMessage 不可以改变的信息提示
     */
    public void setChangeable(boolean ischangeAable, String ischangeAableMessage) {
        this.ischangeAable = ischangeAable;
        this.ischangeAableMessage = ischangeAableMessage;
    }

}

/*
 * Abstract LinearLayout base for login input forms: subclasses find their views, wire listeners
 * and report user actions through OnLoginViewCallbackListener, and the safe keyboard's visibility
 * through OnSafeKeyBoardShownListener. Every constructor chains to the three-argument one, which
 * calls initViews and then initListeners.
 */
package com.ixlaren.memobile.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsLoginInputView extends LinearLayout {
    protected Context mContext;

    /**
     * Stays null until setOnLoginViewCallbackListener is called, so subclasses must check it
     * before reporting events.
     */
    protected OnLoginViewCallbackListener mCallback;
    protected OnSafeKeyBoardShownListener mSafeKeyBoardShownListener;

    public void setOnSafeKeyBoardShownListener(OnSafeKeyBoardShownListener listener) {
        this.mSafeKeyBoardShownListener = listener;
    }

    public void setOnLoginViewCallbackListener(OnLoginViewCallbackListener listener) {
        this.mCallback = listener;
    }

    public AbsLoginInputView(Context context) {
        this(context, null);
    }

    public AbsLoginInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsLoginInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // These run inside the superclass constructor, before any subclass field initialisers, so
        // subclass fields set in their declarations are still unset here; views come first so
        // listeners have something to attach to.
        initViews(context);
        initListeners();
    }

    protected abstract void initViews(Context context);

    protected abstract void initListeners();

    protected abstract void judgeFillLoginParams();

    protected abstract String getEtNameText();

    protected abstract void setEtNameText(String account);

    protected abstract String getEtPwdText();

    protected abstract void setEtPwdText(String pwd);

    protected abstract void enableLoginButton(boolean can);

    protected abstract void canPasswordShown(boolean can);

    protected abstract void operaCursorLocation();

    /**
     * The return type is inferred at the call site, so binding an id to the wrong view class fails
     * with ClassCastException where the result is assigned.
     */
    protected <T extends View> T $(View rootView, int id) {
        return rootView.findViewById(id);
    }

    interface OnLoginViewCallbackListener {
        void onLoginClick();

        void getCaptcha();

        void chooseCountryArea();

        void afterInputChanged(CharSequence nameChars, CharSequence pwdChars);

        void onEtPwdEditorAction(TextView tv, int actionId, KeyEvent event);
    }

    interface OnSafeKeyBoardShownListener {
        void onShown(boolean showState);
    }
}

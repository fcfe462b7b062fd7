package com.ixlaren.memobile.utils.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a web page's input above the soft keyboard: when the keyboard opens or closes, the
 * screen's content is resized to the part of the window the keyboard leaves visible.
 */
public class WebviewKeyBoardListener {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new WebviewKeyBoardListener(content.getChildAt(0));
    }

    private WebviewKeyBoardListener(View childOfContent) {
        mChildOfContent = childOfContent;
        mParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == mUsableHeightPrevious || mParams == null) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        // a difference of more than a quarter of the screen is the keyboard, less is a bar
        if (keyboardHeight > fullHeight / 4) {
            mParams.height = fullHeight - keyboardHeight;
        } else {
            mParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }
}

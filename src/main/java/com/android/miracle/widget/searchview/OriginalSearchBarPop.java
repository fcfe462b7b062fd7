/*
 * Builds a full-screen search popup: the constructor inflates the search bar layout into a
 * PopupWindow, configures the window, binds the child views, starts the loading spinner, focuses
 * the input and displays the popup at once. The methods run in a fixed order: preShow needs
 * mWindow, initView binds views and shows the window, and initListner runs last because it uses
 * the views found in initView. The back button, a touch outside and dismiss() all close the
 * window, and the window's dismiss listener then forwards to the optional callback. Callers take
 * the input, list and buttons through the getters to attach adapters and text listeners.
 */
package com.android.miracle.widget.searchview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.widget.button.MyImageButton;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.android.miracle.widget.expandableListview.MyExpandableListview;
import com.app.coreutillib.R;

/**
 * @Title: OriginalSearchBarPop.java
 * @Description: 搜索条通用布局
 */
public class OriginalSearchBarPop extends RelativeLayout implements View.OnClickListener {

    private View view;
    /**
     * Holds mRootView; every show and dismiss goes through this window.
     */
    private PopupWindow mWindow;
    private View mRootView;
    /**
     * Optional listener; while it is null, dismissals notify nobody.
     */
    private onDismissCallback dissmiss_callback;

    private RelativeLayout searchLayout_Top_Bar;

    private TextView search_bar_no_result;

    private DelayListenerEditText searchLayout_Input;
    private ImageButton search_Clear_Button;
    private MyExpandableListview searchdata_ListView;

    private ImageButton search_bar_search;
    private MyImageButton search_bar_btn_back;
    private ImageView search_content_btn;

    private RelativeLayout cleanLayout;
    private RelativeLayout noResultLayout;
    /**
     * Loading overlay; touching it hides the soft keyboard (see initListner).
     */
    protected View loddingrRelativeLayout;
    LinearLayout rootlayout;

    public OriginalSearchBarPop(Context context) {
        this(context, null);
    }

    public OriginalSearchBarPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The popup becomes visible during construction, because initView calls showTofullscreen.
        initPopWindow(context);
    }

    /**
     * The order matters: preShow configures the window created just above, and initListner must
     * follow initView because it dereferences the views that initView finds.
     */
    private void initPopWindow(final Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.search_bar, null);
        mRootView = view;
        mWindow = new PopupWindow(context);
        this.preShow(mRootView);
        this.initView();
        this.initListner();

    }

    /**
     * 显示之前调用
     */
    private void preShow(final View mRootView) {
        if (mRootView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        //设置弹窗背景为透明
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setTouchable(true);
        // The window must be focusable so the EditText inside can receive keyboard input.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mRootView);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (dissmiss_callback != null) {
                    dissmiss_callback.doDismissCallback();
                }
            }
        });
        // ACTION_OUTSIDE reaches this interceptor because outside touches are enabled above; such
        // a touch is consumed and closes the window, and every other event returns false so the
        // content still handles it.
        mWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    mWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Hides the keyboard on the first touch of a gesture and returns false, so the touched view
     * still scrolls or handles clicks normally.
     */
    View.OnTouchListener dismissKeyboard = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
            }
            return false;
        }
    };

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // Guards against a call made before initView has bound the input.
        if (searchLayout_Input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchLayout_Input.getWindowToken(), 0);
        }
    }

    private void initView() {

        searchLayout_Top_Bar = (RelativeLayout) mRootView.findViewById(R.id.search_bar_top_bar);
        rootlayout = (LinearLayout) mRootView.findViewById(R.id.search_bar_rootlayout);
        noResultLayout = (RelativeLayout) mRootView.findViewById(R.id.search_bar_no_result_layout);
        search_bar_no_result = (TextView) mRootView.findViewById(R.id.search_bar_no_result);

        searchLayout_Input = (DelayListenerEditText) mRootView.findViewById(R.id.search_bar_input);

        search_Clear_Button = (ImageButton) mRootView.findViewById(R.id.search_bar_clear_button);
        searchdata_ListView = (MyExpandableListview) mRootView.findViewById(R.id.search_bar_listView);

        search_bar_search = (ImageButton) mRootView.findViewById(R.id.search_bar_search);
        search_bar_btn_back = (MyImageButton) mRootView.findViewById(R.id.search_bar_btn_back);
        search_content_btn = (ImageView) mRootView.findViewById(R.id.search_content_btn);

        //正在加载布局
        loddingrRelativeLayout = mRootView.findViewById(R.id.rl_lodding);
        cleanLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_clean);


        ImageView loading_imageView = (ImageView) mRootView.findViewById(R.id.loading_imageView);
        // The loading ImageView's background in the layout must be an AnimationDrawable, or this
        // cast throws ClassCastException.
        AnimationDrawable spinner = (AnimationDrawable) loading_imageView.getBackground();
        spinner.start();

        searchLayout_Input.setFocusable(true);
        searchLayout_Input.setFocusableInTouchMode(true);
        // Focus is requested before the window is shown, so the input is the focused view when the
        // popup appears.
        searchLayout_Input.requestFocus();
        searchLayout_Input.requestFocusFromTouch();

        showTofullscreen();
    }


    public void showSoftInput() {
        // The keyboard request is posted to the input's queue and runs 500 ms later, after the
        // popup window has had time to attach.
        searchLayout_Input.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInputFormDismiss(getContext(), searchLayout_Input);
            }
        }, 500);
    }


    public void showTofullscreen() {
        // The context must be an Activity or this cast fails. Combined with the MATCH_PARENT size
        // set in preShow, placing the window at 0,0 over the decor view covers the whole screen.
        View parent = ((Activity) getContext()).getWindow().getDecorView();
        mWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Anchors the popup below the given view; the MATCH_PARENT width and height from preShow still
     * apply.
     */
    public void showAtDown(View view) {
        mWindow.showAsDropDown(view);
    }


    private void initListner() {
        cleanLayout.setOnClickListener(this);
        search_bar_btn_back.setOnClickListener(this);
        //点击消失键盘
        loddingrRelativeLayout.setOnTouchListener(dismissKeyboard);
        noResultLayout.setOnTouchListener(dismissKeyboard);
        searchdata_ListView.setOnTouchListener(dismissKeyboard);

    }

    /**
     * The argument goes to setBackgroundColor, so it must be a color value, not a resource id.
     */
    public void setTopBar_Background_Color(int id) {
        searchLayout_Top_Bar.setBackgroundColor(id);
    }

    @Override
    public void onClick(View v) {
        // The clean area empties the input. The back button closes the window, which also fires
        // the dismiss callback.
        if (v == cleanLayout) {
            searchLayout_Input.setText("");
        } else if (v == search_bar_btn_back) {
            mWindow.dismiss();
        }

    }

    public void dismiss() {
        mWindow.dismiss();
    }

    /**
     * Showing the no-result area hides search_content_btn and sets the empty-result string.
     * Passing false hides only the area and leaves search_content_btn GONE.
     */
    public void setNo_ResultVisible(boolean isVisible) {

        if (isVisible) {
            noResultLayout.setVisibility(View.VISIBLE);
            search_content_btn.setVisibility(View.GONE);
            search_bar_no_result.setText(getResources().getString(R.string.search_bar_empty_result));
        } else {
            noResultLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any earlier callback; passing null stops notification.
     */
    public void setOnDismissCallback(onDismissCallback dissmiss_callback) {
        this.dissmiss_callback = dissmiss_callback;
    }

    public interface onDismissCallback {
        void doDismissCallback();
    }

    public ImageButton getSearch_Clear_Button() {
        return search_Clear_Button;
    }

    public ImageButton getSearch_bar_search() {
        return search_bar_search;
    }

    public MyImageButton getSearch_bar_btn_back() {
        return search_bar_btn_back;
    }

    public ImageView getSearch_content_btn() {
        return search_content_btn;
    }

    public MyExpandableListview getSearchdata_ListView() {
        return searchdata_ListView;
    }

    public DelayListenerEditText getSearchLayout_Input() {
        return searchLayout_Input;
    }


}

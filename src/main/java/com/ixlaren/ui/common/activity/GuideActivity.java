/*
 * Shows a two-page swipeable guide with one navigation dot per page, and swaps the dots for a
 * fading-in enter button on the last page. One second after creation it starts CrossWalk
 * initialization in the background. The pager adapter owns the page views and fills the dot
 * container from its constructor, so the dot count follows the page count. CrossWalk progress
 * arrives through the initializer listener callbacks. These share one progress dialog and a
 * preference flag that suppresses the dialog once an initialization has completed. Tapping enter
 * goes to the login screen or to WelComeActivity's shared routing, depending on the stored
 * credentials.
 */
package com.ixlaren.ui.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.GuidoneView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;

import org.xwalk.core.XWalkInitializer;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        XWalkInitializer.XWalkInitListener {
    /**
     * 引导页面选项卡
     */
    private ViewPager viewPager;
    /**
     * 引导页面选项卡的适配器
     */
    private MyPagerAdapter myPagerAdapter;
    /**
     * 用于标记首次启动.
     */
    public final static String FIRST_START_APP = "first_start_app";
    /**
     * 导航点容器
     */
    private LinearLayout navigations;
    /**
     * 进入应用Button，位于最后一页.
     */
    private View enterBtn;

    /**
     * Preference key for the flag that marks a completed CrossWalk initialization. It is read in
     * onXWalkInitStarted and written as true in onXWalkInitCompleted.
     */
    final String spKeyXWalkInit = "xwalkinit";
    /**
     * Loaded from the preference when initialization starts, then set to true when it completes.
     */
    boolean xWalkInitialSuccess = false;
    /**
     * Created in initCrossWalk before initAsync is called, so every init callback can use it. The
     * progress, cancel and failure prompts all reuse this one dialog.
     */
    private ProgressDialog thePromptDialog;
    private XWalkInitializer mXWalkInitializer;
    /**
     * Runs the delayed CrossWalk start on the main thread. onDestroy clears it so a pending start
     * does not fire after the activity is gone.
     */
    private final Handler mInitHandler = new Handler();

    /**
     * 初始化引导页面，并延迟初始化CrossWalk.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide_view);

        viewPager = (ViewPager) this.findViewById(R.id.home_welcome_viewpager);

        enterBtn = this.findViewById(R.id.home_welcome_btn);

        enterBtn.setOnClickListener(this);
        enterBtn.setVisibility(View.GONE);

        navigations = (LinearLayout) this.findViewById(R.id.navigation);

        ArrayList<View> views = new ArrayList<View>();
        // Two drawables give two pages. Because the adapter adds one dot per page, the dot
        // container ends up with two dots, indexed 0 and 1.
        int[] mImgaeIds = new int[]{R.drawable.guide_one_content, R.drawable.guide_two_content};
        for (int i = 0; i < mImgaeIds.length; i++) {
            GuidoneView guidView = new GuidoneView(this);
            guidView.getGuid_content().setBackgroundResource(mImgaeIds[i]);
            views.add(guidView);
        }
        // The adapter constructor calls addPointView, so navigations must already be looked up
        // before this line.
        myPagerAdapter = new MyPagerAdapter(views);

        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(GuideActivity.this);
        viewPager.setCurrentItem(0);

        // The one-second delay lets the guide appear before CrossWalk work begins. The pending
        // runnable is removed in onDestroy.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCrossWalk();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including the delayed
        // initCrossWalk runnable.
        mInitHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 更新导航点的选中状态
        for (int i = 0; i < navigations.getChildCount(); i++) {
            if (i == position) {
                navigations.getChildAt(i).setBackgroundResource(
                        R.drawable.guide_indicator_selected);
            } else {
                navigations.getChildAt(i).setBackgroundResource(
                        R.drawable.guide_indicator_unselected);
            }

            // 最后一页显示进入按钮并隐藏导航点
            if (position == navigations.getChildCount() - 1
                    ) {
                // With two dots, position 1 equals 2 - 1, so the button shows, the dots hide and
                // the button fades in. Returning to position 0 reverses this. The check runs on
                // every loop pass with the same outcome.
                enterBtn.setVisibility(View.VISIBLE);
                navigations.setVisibility(View.GONE);
                toAnimation(enterBtn);
            } else {
                enterBtn.setVisibility(View.GONE);
                navigations.setVisibility(View.VISIBLE);
            }
        }
    }

    // 渐变动画
    private void toAnimation(View view) {
        // The set shares its interpolator with its child. The single alpha animation takes the
        // view from transparent to opaque over 1000 ms.
        AnimationSet aniSet = new AnimationSet(true);
        AlphaAnimation ani = new AlphaAnimation(0, 1);
        ani.setDuration(1000);
        aniSet.addAnimation(ani);
        view.startAnimation(aniSet);
    }

    @Override
    public void onClick(View v) {
        // 点击进入按钮：已保存账号密码则进入主界面流程，否则进入登录界面
        if (v == enterBtn) {
            // These credential statics are filled from preferences by WelComeActivity. If either
            // is empty, the login screen replaces this one. Otherwise the shared routing runs, and
            // because it casts its context to Activity, this activity is passed.
            if (StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)
                    || StringUtils.isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)) {
                ActivityHelper.replaceAct(GuideActivity.this,
                        LoginActivity.class, null);
            } else {
                WelComeActivity.gotoMainOrloginUI(GuideActivity.this);
            }
        }
    }

    // 根据item的数量添加导航点
    private void addPointView(int lenght) {
        // Each dot is a plain 20 by 20 view with 4 and 5 margins, sized in pixels by
        // LinearLayout.LayoutParams. A length of 0 adds no dots.
        for (int i = 0; i < lenght; i++) {
            // 初始化一个View
            View v = new View(this);
            // 给View写上宽和高
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            // 给View设定边界尺寸
            lp.setMargins(4, 5, 4, 5);
            // 为View赋上以上属性
            v.setLayoutParams(lp);
            // 把View添加进navigations
            navigations.addView(v);
        }
        // 第一个导航点为选中，其余为未选中
        for (int i = 0; i < navigations.getChildCount(); i++) {
            // Dot 0 starts selected to match setCurrentItem(0) in onCreate.
            if (i == 0) {
                navigations.getChildAt(i).setBackgroundResource(
                        R.drawable.guide_indicator_selected);
            } else {
                navigations.getChildAt(i).setBackgroundResource(
                        R.drawable.guide_indicator_unselected);
            }
        }
    }

    // 拦截返回键实现屏蔽功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event is consumed, so back cannot leave the guide. Events with a repeat
        // count above zero fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * viewpager的内部类
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * The page views are created once in onCreate and kept for the adapter's life. The same
         * instances are added to and removed from the pager.
         */
        private ArrayList<View> views = null;

        public MyPagerAdapter(ArrayList<View> views) {
            super();

            this.views = views;
            addPointView(views.size());
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }
    }

    private void initCrossWalk() {
        // The dialog must exist before initAsync, because the callbacks call methods on it.
        thePromptDialog = new ProgressDialog(this);

        mXWalkInitializer = new XWalkInitializer(this, this);
        // Initialization runs asynchronously. Its outcome reaches this activity through the four
        // XWalkInitListener callbacks below.
        mXWalkInitializer.initAsync();

    }

    @Override
    public void onXWalkInitStarted() {
        // On a first run the flag is absent and defaults to false, so a non-cancelable progress
        // dialog is shown. After one completed initialization, later starts skip the dialog.
        xWalkInitialSuccess = SpUtils.getBoolean(this, spKeyXWalkInit,
                false);

        if (!xWalkInitialSuccess) {// 判断是否初始化过，初始过则不显示进度对话框，否则显示进度对话框
            thePromptDialog.setTitle("初始化应用");
            thePromptDialog.setCancelable(false);
            thePromptDialog.setMessage("首次初始化稍长，请耐心等待...");
            thePromptDialog.show();
        }
    }

    @Override
    public void onXWalkInitCompleted() {
        // Completion is recorded both in memory and in preferences, and the progress dialog shown
        // at start is closed.
        xWalkInitialSuccess = true;

        if (xWalkInitialSuccess) {
            SpUtils.putBoolean(this, spKeyXWalkInit, true);// 记录已初始化

            if (null != thePromptDialog) {
                thePromptDialog.dismiss();
            }
        }

    }

    @Override
    public void onXWalkInitCancelled() {
        // The dialog is non-cancelable and nothing in this activity dismisses it afterwards, so
        // the message stays on screen.
        thePromptDialog.setTitle("初始化失败");
        thePromptDialog.setCancelable(false);
        thePromptDialog.setMessage("初始化已被终止，请重新安装");
        thePromptDialog.show();
    }

    @Override
    public void onXWalkInitFailed() {
        // Failure reuses the same non-cancelable dialog with an empty title, so it also stays
        // shown.
        thePromptDialog.setTitle("");
        thePromptDialog.setCancelable(false);
        thePromptDialog.setMessage("初始化失败，请联系管理员");
        thePromptDialog.show();
    }

}

/*
 * Sets a gesture password in two steps. The first pattern must be accepted by isInputPassValidate;
 * it is kept in mFirstPassword and shown on the LockIndicator, and the second pattern must equal
 * it. On a match the pattern is saved through DeviceLockUtils as the user's device lock password
 * and the forgot flag is cleared. The screen then opens GestureSettingActivity when the replace
 * extra is 0, or just closes. The reset text goes back to first-input mode, and leaving by the
 * top-bar back or the back key marks the user as not to be reminded.
 */
package com.ixlaren.ui.my.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.gesturelock.widget.GestureContentView;
import com.android.miracle.gesturelock.widget.GestureDrawline;
import com.android.miracle.gesturelock.widget.LockIndicator;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.DeviceLockUtils;

/**
 * @Description 创建手势密码界面：第一次输入的手势至少连接4个点，
 * 第二次输入必须与第一次一致，一致则保存手势密码，
 * 不一致则提示错误并要求重新绘制
 */
public class GestureEditActivity extends
        BaseScreenFragmentAct implements View.OnClickListener {
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    private TextView mTextReset;
    /**
     * Shows the first accepted pattern; an empty string clears it.
     */
    private LockIndicator mLockIndicator; //手势分解图的方块视图
    private TopNavigationBarView topBar;
    private String backButtonDesc;
    private UserInfo userInfo;
    /**
     * Stays 0 when there are no extras or the key is missing.
     */
    private int replace;     //为0时设置成功后跳转到手势设置界面，否则直接关闭当前界面

    /**
     * ture，表明用户正在输入第一次密码，反之在设置第二次
     * 解锁密码
     */
    private boolean mIsFirstInput = true;

    /**
     * 保存第一次用户输入的密码，用来和第二次用户输入的进行校验
     */
    private String mFirstPassword = null;

    //回调方法，返回布局id
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_edit;
    }

    //回调方法，activity创建时调用，用来设置控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id from userInfo is needed by every DeviceLockUtils call on this screen.
        userInfo = ColleagueUtil.getUserInfo(this);
        if (userInfo == null) {
            Toast.makeText(this, "当前用户信息为空", Toast.LENGTH_SHORT).show();
            finish();
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            replace = bundle.getInt("replace",0);
        }
        setUpViews();
        setUpListeners();
    }

    //初始化控件
    private void setUpViews() {
        topBar = (TopNavigationBarView) findViewById(R.id.gesture_edit_top);
        topBar.initView("返回", R.drawable.public_topbar_back_arrow,
                0,"设置手势密码","",0,0);
        topBar.getLeft_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the arrow sets no-remind for this user before finishing.
                DeviceLockUtils.setNoRemind(GestureEditActivity.this, userInfo.getUserId());
                finish();
            }
        });
        mTextReset = (TextView) findViewById(R.id.text_reset);
        // Disabled until a first pattern is accepted.
        mTextReset.setClickable(false);

        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

          //手势输入完成时回调
          @Override
          public void onGestureCodeInput(String inputCode) {
            // An empty code, or one shorter than 4 characters, is rejected with a red tip and the
            // drawing is cleared at once.
            if (!isInputPassValidate(inputCode)) {
                mTextTip.setText(Html.fromHtml("<font color='#ff0000'>最少链接4个点, 请重新输入</font>"));
                mGestureContentView.clearDrawlineState(0L);
            } else {
                if (mIsFirstInput) { //首次输入密码，刷新方块视图，并且激活重置密码按钮
                    // Kept only for the exact comparison against the second pattern.
                    mFirstPassword = inputCode;
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0L);
                    mTextReset.setClickable(true);
                    mTextReset.setText(getString(R.string.reset_gesture_code));
                    mTextTip.setText(getString(R.string.confirm_gesture_pattern));
                } else { //用户输入第二次密码
                    // Plain string equality: the second pattern must give the same code string as
                    // the first.
                    if (inputCode.equals(mFirstPassword)) {
                        Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0L);
                        DeviceLockUtils.setDeviceLockPsw(GestureEditActivity.this, userInfo.getUserId(), mFirstPassword);
                        DeviceLockUtils.setforgetPsw(GestureEditActivity.this, userInfo.getUserId(), false);
                        // A replace value of 0 swaps this screen for GestureSettingActivity; any
                        // other value just closes it.
                        if (replace == 0) {
                            ActivityHelper.replaceAct(GestureEditActivity.this, GestureSettingActivity.class, null);
                        } else {
                            finish();
                        }
                    } else {
                        mTextTip.setText(Html.fromHtml("<font color='#ff0000'>与上一次绘制不一致，请重新绘制</font>"));
                        //加载抖动动画
                        Animation shakeAnimation = AnimationUtils.
                                loadAnimation(GestureEditActivity.this, R.anim.shake);
                        //开始动画
                        mTextTip.startAnimation(shakeAnimation);
                        // Clears with a delay of 1000L instead of 0L, so the mismatched drawing
                        // stays on screen for a while.
                        mGestureContentView.clearDrawlineState(1000L);
                    }
                }
                // Set after any valid input, including a mismatched second one, so later attempts
                // keep comparing with the first pattern until reset.
                mIsFirstInput = false;
            }
          }


          @Override
          public void checkedSuccess() {

          }

          @Override
          public void checkedFail() {

          }
      });
      // 设置手势解锁显示到哪个布局里面
      mGestureContentView.setParentView(mGestureContainer);
      // Starts with an empty indicator.
      updateCodeList("");
    }

    private void setUpListeners() {
        mTextReset.setOnClickListener(this);
    }

    /**
     * 更新状态
     * @param inputCode
     */
    private void updateCodeList(String inputCode) {
      // 更新选择的图案
      mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      //重置按钮
      case R.id.text_reset:
          // Back to first-input mode; the next valid pattern overwrites mFirstPassword.
          mIsFirstInput = true;
          updateCodeList("");
          mTextTip.setText(getString(R.string.set_gesture_pattern));
          break;

      default:
          break;
      }
    }

    /**
     * 检查输入的密码是否符合
     * @param inputPassword
     * @return
     */
    private boolean isInputPassValidate(String inputPassword) {
      // Minimum length rule: null, empty, or fewer than 4 characters fail.
      if(TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
          return false;
      }
      return true;
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          // The system back key also sets no-remind, then falls through to the default handling.
          DeviceLockUtils.setNoRemind(this, userInfo.getUserId());
      }
      return super.onKeyDown(keyCode, event);
    }
}

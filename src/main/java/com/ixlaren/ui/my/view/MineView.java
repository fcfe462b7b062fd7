/*
 * Builds the "mine" tab screen from the tab_my_setting layout and fills it with the current user's
 * profile. The constructor calls initUI, which inflates the layout, finds each row and sets its
 * label and icon. initInformation then reads user ids from shared preferences into static fields
 * of BusinessBroadcastUtils, calls LoginAction.initDb for that user, loads the Colleague record
 * and shows its name, signature and head image. Clicks are not handled here: initListener hands a
 * single listener to the clickable rows, and the getters let the owner tell which view was
 * clicked. initUI must run before initListener and initInformation, because both use the views it
 * looks up.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.widget.button.MyItemButton;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

public class MineView extends BaseCustomView {
    /** 个人资料布局 */
    private View personDetailslayout;
    /** 个人资料 */
    private TextView usernameTextView;
    /** 个性签名 */
    private TextView signatureTextView;
    /** 头像 */
    CircleImageView headImageView;
    /** 我关注的企业 */
    private MyItemButton myAttentionButton;
    /** 安全设置 */
    private MyItemButton mySafeSettingButton;
    public Button bt_information;
    /** 本地草稿 */
    private MyItemButton myDraftBoxButton;
    /** 我收藏的应用 */
    private MyItemButton myFavoriteAppButton;
    /** 关于我们 */
    private MyItemButton myAboutAppButton;
    /** 客户服务 */
    private MyItemButton myServiceButton;
    /** app更新 */
    private MyItemButton myAppUpdateButton;
    /** 业务咨询 */
    private MyItemButton myContactUsButton;
    /** 退出 */
    private Button exitapp;

    private ProgressHUD progressHUD;

    /**
     * Context kept from initUI; refirshHead skips loading the head image while it is null.
     */
    private Context mContext;

    /**
     * Profile record of the current user, set by initInformation. refirshHead queries again only
     * while it is null, so a record once loaded is reused until initInformation runs again.
     */
    Colleague colleague = null;

    /**
     * Only this (Context, AttributeSet) constructor is declared; the rows are ready when it
     * returns, but no profile data is shown until initInformation is called.
     */
    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        // Stored for refirshHead, which needs a context to load the head image.
        this.mContext = context;

        // 初始化个人资料信息
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_my_setting, this, true);
        //头像
        headImageView = (CircleImageView) getViewById(R.id.img_userimg);
        //用户信息
        usernameTextView = (TextView) getViewById(R.id.tv_username);
        signatureTextView = (TextView) getViewById(R.id.tv_signature);
        personDetailslayout = getViewById(R.id.layout_person_details);

        //草稿箱
        myDraftBoxButton = (MyItemButton) getViewById(R.id.bt_draft_box);
        // Each MyItemButton gets its label through its public item_name_tv and its icon through
        // item_left_icon.
        myDraftBoxButton.item_name_tv.setText(getResources().getString(R.string.draft_box));
        myDraftBoxButton.item_left_icon.setImageResource(R.drawable.tab_my_draftbox);

        //关注公司
        myAttentionButton = (MyItemButton) getViewById(R.id.bt_attention);
        myAttentionButton.item_name_tv.setText(getResources().getString(R.string.my_attention));
        myAttentionButton.item_left_icon.setImageResource(R.drawable.tab_my_attention);

        //安全设置
        mySafeSettingButton = (MyItemButton) getViewById(R.id.bt_safe_setting);
        mySafeSettingButton.item_name_tv.setText(getResources().getString(R.string.safe_setting));
        mySafeSettingButton.item_left_icon.setImageResource(R.drawable.tab_my_safte_setting);

        //客服
        myServiceButton = (MyItemButton) getViewById(R.id.bt_service);
        // The service label is the application name followed by the service string, so its text
        // depends on the running app's name.
        myServiceButton.item_name_tv.setText(
                ApkUtils.getInstance(getContext()).getApplicationName() + getResources().getString(R.string.service));
        myServiceButton.item_left_icon.setImageResource(R.drawable.tab_my_service);
        // The service row and the business-consultation row below are shown only when the
        // application name equals ApkUtil.APP_NAME_ZHENGXIN; otherwise they are set to GONE,
        // taking no space, yet initListener still attaches the listener to them.
        if (!ApkUtils.getInstance(getContext()).getApplicationName().equals(ApkUtil.APP_NAME_ZHENGXIN)) {
            myServiceButton.setVisibility(View.GONE);
        }

        //关于
        myAboutAppButton = (MyItemButton) getViewById(R.id.bt_about_app);
        // Here the about string comes before the application name, the reverse of the service
        // row's order.
        myAboutAppButton.item_name_tv.setText(
                getResources().getString(R.string.about) + ApkUtils.getInstance(getContext()).getApplicationName());
        myAboutAppButton.item_left_icon.setImageResource(R.drawable.tab_my_about_app);

        //业务咨询
        myContactUsButton = (MyItemButton) getViewById(R.id.bt_contact_us);
        myContactUsButton.item_name_tv.setText(getResources().getString(R.string.contact_us));
        myContactUsButton.item_left_icon.setImageResource(R.drawable.tab_my_contact_us);
        if (!ApkUtils.getInstance(getContext()).getApplicationName().equals(ApkUtil.APP_NAME_ZHENGXIN)) {
            myContactUsButton.setVisibility(View.GONE);
        }

        //我收藏的应用
        myFavoriteAppButton = (MyItemButton) getViewById(R.id.bt_favorite);
        myFavoriteAppButton.item_name_tv.setText(getResources().getString(R.string.my_favorite));
        myFavoriteAppButton.item_left_icon.setImageResource(R.drawable.tab_my_favorite);

        // The exit control is a plain Button, so no label or icon is set here; both come from the
        // layout.
        exitapp = (Button) getViewById(R.id.bt_exit_mine);
    }

    /**
     * Writes into the text views and the head image, so it needs initUI to have run; it can be
     * called again to reload the profile.
     */
    public void initInformation() {
        // The login id is read from the "userId" preference, "" when absent; the user id is then
        // read from the preference whose key is that login id. Both go into static fields, and
        // refirshHead reads USER_VALUE_USER_ID.
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = SpUtils.getString(getContext(), "userId", "");
        BusinessBroadcastUtils.USER_VALUE_USER_ID = SpUtils.getString(getContext(), BusinessBroadcastUtils
                .USER_VALUE_LOGIN_ID);

        // initDb is called for this user before the Colleague lookup, keeping that order of steps.
        LoginAction.initDb(getContext(), BusinessBroadcastUtils.USER_VALUE_USER_ID, null);
        colleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);

        //更新资料
        if (colleague != null) {
            // When no Colleague is found, the views keep whatever they already show and the head
            // image is not refreshed.
            String signature = colleague.getSignature();
            usernameTextView.setText(colleague.getName());
            // Only a non-empty signature is written; otherwise the text view keeps its current
            // text.
            if (!StringUtils.isEmpty(signature)) {//如果个性签名为空则，显示默认的个性签名
                signatureTextView.setText(colleague.getSignature());
            }

            refirshHead();
        }

    }

    /**
     * Public so callers can reload the head image alone. With no cached Colleague it looks one up
     * by the static user id, and it does nothing if the Colleague, the image view or the context
     * is missing.
     */
    public void refirshHead() {
        if (colleague == null) {
            colleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        }

        if (colleague != null && headImageView != null && mContext != null) {
            // The image url is built from the user's id; the id, url and name are all handed to
            // loadUserHead.
            String url = ConfigUtil.getUserIdImgUrl(false, colleague.getUserId());
            UserHeadImageUtils.loadUserHead(mContext, colleague.getUserId(), url, colleague.getName(), headImageView);
        }
    }

    /**
     * The same listener serves every row, so it must compare the clicked view with the getters
     * below to tell the rows apart. myAppUpdateButton and bt_information get no listener here.
     */
    @Override
    public void initListener(OnClickListener listener) {
        personDetailslayout.setOnClickListener(listener);

        myAttentionButton.setOnClickListener(listener);

        myDraftBoxButton.setOnClickListener(listener);

        mySafeSettingButton.setOnClickListener(listener);

        myFavoriteAppButton.setOnClickListener(listener);

        myAboutAppButton.setOnClickListener(listener);

        myServiceButton.setOnClickListener(listener);

        myContactUsButton.setOnClickListener(listener);

        exitapp.setOnClickListener(listener);

    }

    public MyItemButton getMyAppUpdateButton() {
        return myAppUpdateButton;
    }

    public Context getmContext() {
        return mContext;
    }

    public Button getBt_information() {
        return bt_information;
    }

    public View getPersonDetailslayout() {
        return personDetailslayout;
    }

    public TextView getUsernameTextView() {
        return usernameTextView;
    }

    public TextView getSignatureTextView() {
        return signatureTextView;
    }

    public ImageView getHeadImageView() {
        return headImageView;
    }

    public MyItemButton getMyAttentionButton() {
        return myAttentionButton;
    }

    public MyItemButton getMySafeSettingButton() {
        return mySafeSettingButton;
    }

    public MyItemButton getMyDraftBoxButton() {
        return myDraftBoxButton;
    }

    public MyItemButton getMyFavoriteAppButton() {
        return myFavoriteAppButton;
    }

    public MyItemButton getMyAboutAppButton() {
        return myAboutAppButton;
    }

    public MyItemButton getMyServiceButton() {
        return myServiceButton;
    }

    public MyItemButton getMyContactUsButton() {
        return myContactUsButton;
    }

    public Button getExitapp() {
        return exitapp;
    }

}

/*
 * Shows a contact page with the app's icon, name and version, plus rows for a service phone, an
 * email, a privacy policy and a service agreement. initFragment looks up the views, then binds
 * data, then wires listeners, in that order, because the later steps use the views found first.
 * Tapping the phone row opens a selection dialog, built on first use, that can text, call, copy or
 * save the displayed number. Tapping the policy or agreement row reads an HTML file from assets
 * and hands its text to WebNotificationActivity for display.
 */
package com.ixlaren.ui.my.fragment.contactus;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.RoundImageView;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.fragment.contactus.activity.WebNotificationActivity;
import com.ixlaren.ui.my.view.MessageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们
 */
public class ContactUsFragment extends MyBaseFragment implements View.OnClickListener {
    private RoundImageView mAppIcon;
    private TextView mTvName;
    private TextView mTvVersion;
    private MessageItemView mMIVServicePhone;
    private MessageItemView mMIVEmail;
    private MessageItemView mMIVPrivacy;
    private MessageItemView mMIVProtocol;

    private String backButtonDesc;
    private TopNavigationBarView mTopbar;

    /**
     * Selection dialog for the phone row; it stays null until the first tap, then is kept and
     * reused for every later tap.
     */
    private ChatBaseDialog mSelectContactDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_contactus;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.mTopBar);
        mAppIcon = (RoundImageView) getViewById(R.id.mAppIcon);
        mTvName = (TextView) getViewById(R.id.mTvName);
        mTvVersion = (TextView) getViewById(R.id.mTvVersion);
        mMIVServicePhone = (MessageItemView) getViewById(R.id.mMIVServicePhone);
        mMIVEmail = (MessageItemView) getViewById(R.id.mMIVEmail);
        mMIVPrivacy = (MessageItemView) getViewById(R.id.mMIVPrivacy);
        mMIVProtocol = (MessageItemView) getViewById(R.id.mMIVProtocol);
    }

    @Override
    public void initData() {
        Resources r = getResources();
        String title = r.getString(R.string.contact_us);
        // The back label comes from the arguments under TopNavigationBarView.bound_String_backDesc
        // and falls back to the localized back string when the bundle is missing or the value is
        // empty.
        Bundle b = getArguments();
        if (b != null) {
            backButtonDesc = b.getString(TopNavigationBarView.bound_String_backDesc);
        }
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }
       
        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, title, "", 0, 0);
        // App icon, name and version come from ApkUtils for the current activity, not from layout
        // text.
        mAppIcon.setImageDrawable(ApkUtils.getInstance(getActivity()).getAppIcon());
        String appName = ApkUtils.getInstance(getActivity()).getApplicationName();
        mTvName.setText(appName);
        String appVersonName = ApkUtils.getInstance(getActivity()).getVersionName();
        mTvVersion.setText(appVersonName);
            
        // The phone row shows its number in link color with a phone icon; onClick later reads this
        // same text as the number to act on, so changing the displayed string changes the number
        // that is texted, dialed, copied or saved.
        mMIVServicePhone.getNameTextView().setText(
                getResources().getString(R.string.service_phone_contactus));
        mMIVServicePhone.getMsgTextView().setText(
                getResources().getString(R.string.service_phone_value_contactus));
        mMIVServicePhone.getMsgTextView().setVisibility(View.VISIBLE);
        mMIVServicePhone.getRightIconImageView().setVisibility(View.VISIBLE);
        mMIVServicePhone.getMsgTextView().setTextColor(
                getResources().getColor(R.color.person_message_link));
        mMIVServicePhone.getRightIconImageView().setImageResource(
                R.drawable.tab_my_person_phone);
        
        // The email row is styled like a link, but initListener gives it no click listener, so it
        // only displays the address.
        mMIVEmail.getNameTextView().setText(
                getResources().getString(R.string.email_contactus));
        mMIVEmail.getMsgTextView().setText(
                getResources().getString(R.string.email_value_contactus));
        mMIVEmail.getMsgTextView().setVisibility(View.VISIBLE);
        mMIVEmail.getMsgTextView().setTextColor(
                getResources().getColor(R.color.person_message_link));
        
        
        // The privacy and protocol rows show only a label and the arrow icon; their content is
        // read only when tapped.
        mMIVPrivacy.getNameTextView().setText(getResources().getString(R.string.privacy_contactus));
        mMIVPrivacy.getIntoImageView().setVisibility(View.VISIBLE);
        
        mMIVProtocol.getNameTextView().setText(getResources().getString(R.string.protocol_contactus));
        mMIVProtocol.getIntoImageView().setVisibility(View.VISIBLE);
        
    }

    @Override
    public void initListener() {
        // The back button and three rows share this fragment as their listener, and onClick tells
        // them apart by reference.
        mTopbar.getLeft_btn().setOnClickListener(this);
        mMIVServicePhone.setOnClickListener(this);
        mMIVPrivacy.setOnClickListener(this);
        mMIVProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initUIView, so initListener must
        // run after initUIView.
        if (v == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }else if(v == mMIVServicePhone){
            openSystemFunction(mMIVServicePhone.getMsgTextView()
                    .getText().toString());
        }else if(v == mMIVPrivacy){
            // The whole asset file is read into a string and put in the extras under WEB_CONTENT,
            // the key WebNotificationActivity reads back; the page is rendered from that string,
            // not from a file URL.
            Bundle bundle = new Bundle();
            String content = FileUtil.getAssetsDirContent(getActivity(),
                    "policy.htm");
            bundle.putString(
                    WebNotificationActivity.WEB_CONTENT, content);
            // getContext() is cast to Activity because ActivityHelper.toAct takes an Activity.
            ActivityHelper.toAct((Activity) getContext(),
                    WebNotificationActivity.class, bundle);
        }else if(v == mMIVProtocol){
            // Same flow as the privacy row, with service.htm as the source.
            Bundle bundle = new Bundle();
            String content = FileUtil.getAssetsDirContent(getActivity(),
                    "service.htm");
            bundle.putString(
                    WebNotificationActivity.WEB_CONTENT, content);
            ActivityHelper.toAct((Activity) getContext(),
                    WebNotificationActivity.class, bundle);
        }

    }

    /**
     * Builds the dialog on the first call and shows it on every call. The item listener captures
     * mobilephone from that first call only, so later calls reuse the first number; here every
     * call passes the phone row's text.
     */
    private void openSystemFunction(final String mobilephone) {
        if (mSelectContactDialog == null) {
            BottomSelectView parentView = new BottomSelectView(getActivity());
            parentView.setContentGravity(13);
            // The four labels also serve as keys: the item listener compares the tapped view's tag
            // with these same strings, so label text and dispatch must stay in step.
            List<String> names = new ArrayList<String>();
            names.add(getString(R.string.send_sms));
            names.add(getString(R.string.system_call));
            names.add(getString(R.string.copy));
            names.add(getString(R.string.save_to_adress));
            parentView.addSelectItem(names, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is matched to each label by string equality; a tag matching none of
                    // them runs no action but still closes the dialog.
                    if (v.getTag().equals(getString(R.string.send_sms))) {
                        // An empty number shows a toast instead of opening the SMS composer with a
                        // blank "smsto:" address.
                        if (!mobilephone.equals("")) {
                            Uri uri2 = Uri.parse("smsto:" + mobilephone);
                            Intent it2 = new Intent(Intent.ACTION_SENDTO, uri2);
                            // sms_body is empty, so the composer opens with no prefilled text.
                            it2.putExtra("sms_body", "");
                            getActivity().startActivity(it2);
                        } else {
                            ToastUtils.show(getActivity(), "无法发送短信，该用户号码为空！");
                        }

                    } else if (v.getTag().equals(
                            getString(R.string.system_call))) {

                        if (!mobilephone.equals("")) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // and starting it can throw, for example a SecurityException without
                            // the call permission; any exception is caught and reported in a
                            // toast.
                            try {
                                Intent intentPhone = new Intent(
                                        Intent.ACTION_CALL, Uri.parse("tel:"
                                                + mobilephone));
                                startActivity(intentPhone);
                            } catch (Exception e) {
                                ToastUtils.show(getActivity(), "打开拨号界面失败");
                            }
                        } else {
                            ToastUtils.show(getActivity(), "无法拨号，该用户号码为空！");
                        }
                    } else if (v.getTag().equals(getString(R.string.copy))) {

                        // The number is copied even when it is empty, unlike in the SMS and call
                        // branches.
                        ClipboardManager clip = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(mobilephone);

                    } else if (v.getTag().equals(
                            getString(R.string.save_to_adress))) {

                        // Opens the system contact editor with the number prefilled through the
                        // "phone" extra; request code 1 is started on the activity, and this class
                        // handles no result.
                        Intent intent = new Intent(Intent.ACTION_INSERT,
                                Uri.withAppendedPath(Uri
                                        .parse("content://com.android.contacts"), "contacts"));
                        intent.putExtra("phone", mobilephone);
                        getActivity().startActivityForResult(intent, 1);

                    }
                    // Every branch ends by closing the dialog; the field is already set here
                    // because the listener can fire only after showListDialog.
                    mSelectContactDialog.dismiss();
                }
            });

            mSelectContactDialog = new ChatBaseDialog(getActivity(), true, true);
            mSelectContactDialog
                    .setListDialogAnim(0);
            mSelectContactDialog
                    .setListDialogGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER_VERTICAL);
            mSelectContactDialog.setBodyView(parentView);
        }

        // Runs on every call, including the first one right after construction.
        mSelectContactDialog.showListDialog();
    }

}

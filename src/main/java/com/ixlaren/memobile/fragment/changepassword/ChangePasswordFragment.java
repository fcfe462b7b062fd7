/*
 * Shows a change-password form with new-password and confirm fields, a switch that toggles whether
 * the typed characters are visible, and a complete button in the top bar. Each field is described
 * by an AddressItemBean held in a field of this class, and addViews turns the beans into
 * ContentItemView rows. The rows are rebuilt whenever the visibility switch changes. The complete
 * button runs changePwd, which validates the entries and passes the new password and the stored
 * old one to the presenter. The presenter answers through changeSucceed or changeError.
 */
package com.ixlaren.memobile.fragment.changepassword;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.TouchNotPassFragment;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.utils.PasswordUtils;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.button.IOSSwitchButton;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.ContentItemView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBarListener;
import com.ixlaren.mmbusinesslogiclayer.LoginRecords;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

import java.util.ArrayList;

public class ChangePasswordFragment extends TouchNotPassFragment<ChangePasswordContract.IChangePasswordPresenter> implements ChangePasswordContract.IChangePasswordView {
    @BindView(R.id.mTopBar)
    NavigationBar mTopBar;
    @BindView(R.id.mLayout)
    LinearLayout mLayout;

    @BindView(R.id.mBtnEnablePwdShown)
    IOSSwitchButton mBtnEnablePwdShown;

    /**
     * Held as fields because changePwd reads the typed text from their edit settings and the
     * switch listener changes their input type.
     */
    private AddressItemBean mPwdBean;
    private AddressItemBean mPwdconfirmBean;

    @Override
    protected ChangePasswordContract.IChangePasswordPresenter initPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_changepassword);
    }

    @Override
    protected void initViews() {
        initTopBar();
        initItems();
    }

    private void initTopBar() {
        String title = ResourcesUtil.getResourcesString(R.string.alter_password);
        TopBarBuilder.buildCenterTextTitle(mTopBar, getContext(), title);
        TopBarBuilder.buildLeftArrowTextById(mTopBar, getContext(), R.string.back);
        TopBarBuilder.buildOnlyTextById(mTopBar, getContext(), NavigationBar.Location.RIGHT_FIRST, R.string.complete);
        // The top bar background is set to white explicitly for this screen.
        mTopBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initItems() {
        ArrayList<AddressItemBean> beans = new ArrayList<>();

        mPwdBean = new AddressItemBean();
        mPwdBean.setTitle(getString(R.string.new_password));
        // Class text with the password variation, so the characters are masked while typing.
        mPwdBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdBean.setHint(getString(R.string.new_password_tips));
        mPwdBean.getEidtSettings().setShowEdittext(true);
        // Only the new-password bean sets the open-keyboard flag; the confirm bean leaves it
        // unset.
        mPwdBean.getEidtSettings().setOpenKeybord(true);
        beans.add(mPwdBean);

        mPwdconfirmBean = new AddressItemBean();
        mPwdconfirmBean.setTitle(getString(R.string.confirm_password));
        mPwdconfirmBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdconfirmBean.setHint(getString(R.string.input_password_again));
        mPwdconfirmBean.getEidtSettings().setShowEdittext(true);
        beans.add(mPwdconfirmBean);

        addViews(mLayout, beans);
    }

    @Override
    protected void initListener() {
        mTopBar.setNavigationBarListener(new NavigationBarListener() {
            @Override
            public void onClick(ViewGroup containView, NavigationBar.Location location) {
                switch (location) {
                    case LEFT_FIRST:
                        mDelegate.popBackStack();
                        break;
                    case RIGHT_FIRST:
                        changePwd();
                        break;
                }
            }
        });

        mBtnEnablePwdShown.setOnStateChangeListener(new IOSSwitchButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // The new input type is set on both beans, and then the rows are rebuilt from
                // those same beans, so the two fields always switch together.
                ArrayList<AddressItemBean> beans = new ArrayList<>();

                if (isOn) {
                    // The visible-password variation shows the characters while still marking the
                    // field as a password field.
                    mPwdBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwdconfirmBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPwdBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdconfirmBean.getEidtSettings().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                beans.add(mPwdBean);
                beans.add(mPwdconfirmBean);

                addViews(mLayout, beans);

            }
        });

    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The two entries
     * must match, the confirm entry must pass PasswordUtils.conformLoginPsw, and it must be at
     * least 6 characters long. Because the entries already match, checking only the confirm entry
     * covers both. For example, "abc12" in both fields passes the match check and then fails
     * either the format check or the length check, with that check's toast.
     */
    private void changePwd() {
        if (!mPwdBean.getEidtSettings().getEditContent().equals(mPwdconfirmBean.getEidtSettings().getEditContent())) {
            ToastUtils.showShort(getString(R.string.change_pwd_error));
            return;
        }
        if (!PasswordUtils.conformLoginPsw(mPwdconfirmBean.getEidtSettings().getEditContent())) {
            ToastUtils.showShort(getString(R.string.pwd_format_is_error));
            return;
        }
        if (mPwdconfirmBean.getEidtSettings().getEditContent().length() < 6) {
            ToastUtils.showShort(getString(R.string.password_length_is_short));
            return;
        }

        // The old password is not asked for on this form. It is read from the saved login record
        // of the user id held in TempStatus.
        String oldpwd = LoginRecords.get().getPassword(TempStatus.get().getUserId());
        getIPresenter().changePassword(mPwdBean.getEidtSettings().getEditContent(), oldpwd);
    }

    private void addViews(ViewGroup layout, ArrayList<AddressItemBean> beans) {
        // Clearing first makes a rebuild replace the rows instead of appending a second set.
        layout.removeAllViews();
        for (AddressItemBean bean : beans) {
            ContentItemView itemView = new ContentItemView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row fills the width and sits 2 pixels below the previous one, giving a thin gap
            // between rows.
            params.setMargins(0, 2, 0, 0);
            itemView.setLayoutParams(params);

            itemView.initData(bean);
            layout.addView(itemView);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void lazyInitData() {

    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {

    }


    @Override
    public void changeSucceed(boolean isSuccess) {
        // Only success closes the screen. On failure the form stays open with its entries so the
        // user can try again.
        if (isSuccess) {
            ToastUtils.showShort(getString(R.string.change_pwd_success));
            mDelegate.popBackStack();
        } else {
            ToastUtils.showShort(getString(R.string.change_pwd_fail));
        }
    }

    @Override
    public void changeError(String error) {
        // The presenter's error text is shown as is.
        ToastUtils.showShort(error);
    }
}

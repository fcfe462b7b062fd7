/*
 * Shows the mail accounts as a tappable list, with a loading spinner and a top bar holding back
 * and refresh buttons. initData asks the presenter for accounts, and the answer arrives in
 * showGetMail4AInfoResult. That method maps each Mail4AAccount to an Account row and builds a new
 * adapter. Tapping a row sends the matching Mail4AAccount back to the presenter for rebinding. A
 * failed rebind starts a fresh load of the list.
 */
package com.ixlaren.memobile.fragment.changeAccount;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseFragment;
import com.ixlaren.memobile.fragment.changeAccount.adapter.ChangeAccountAdapter;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.voiplib.view.CircleLoadingView;
import com.ixlaren.memobile.view.memrefreshrecyclerview.MEMRecyclerViewManager;
import com.ixlaren.memobile.view.refreshrecyclerview.DefaultDecoration;
import com.ixlaren.memobile.view.refreshrecyclerview.SuperRefreshRecyclerView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBarListener;

import java.util.ArrayList;
import java.util.List;

public class ChangeAccountFragment extends BaseFragment<ChangeAccountContract.IChangeAccountPresenter> implements ChangeAccountContract.IChangeAccountView {

    @BindView(R.id.mTopBar)
    NavigationBar mTopBar;
    @BindView(R.id.mRv)
    SuperRefreshRecyclerView mRV;
    @BindView(R.id.mLoading)
    CircleLoadingView mLoading;

    /**
     * Null until the first successful load and replaced on each later one. On error, it tells
     * whether there are earlier rows worth showing again.
     */
    private ChangeAccountAdapter mAdapter;

    @Override
    protected ChangeAccountContract.IChangeAccountPresenter initPresenter() {
        return new ChangeAccountPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_changeaccount);
    }

    @Override
    protected void initViews() {
        TopBarBuilder.buildCenterTextTitle(mTopBar, getContext(), getString(R.string.change_account));
        TopBarBuilder.buildLeftArrowTextById(mTopBar, getContext(), R.string.back);
        TopBarBuilder.buildOnlyTextById(mTopBar, getContext(), NavigationBar.Location.RIGHT_FIRST, R.string.refresh);

        // Spinner color and stroke width are read from resources. The spinner is configured and
        // started once, when the views are built.
        int mColor = ResourcesUtil.getResourcesColor(getContext(), R.color.blue_theme);
        float strokeWitdth = ResourcesUtil.getResourcesDimen(getContext(), R.dimen.headloadingview_circle_strokewidth);
        mLoading.setDuration(1500);
        mLoading.setCircleStrokeWidth(strokeWitdth);
        mLoading.setColor(mColor);
        mLoading.start();
    }

    @Override
    protected void initListener() {
        mTopBar.setNavigationBarListener(new NavigationBarListener() {
            @Override
            public void onClick(ViewGroup containView, NavigationBar.Location location) {
                switch (location) {
                    case LEFT_FIRST:
                        // The back arrow leaves the screen through the fragment delegate's back
                        // stack.
                        mDelegate.popBackStack();
                        break;
                    case RIGHT_FIRST:
                        // INVISIBLE keeps the list's layout space. The list becomes visible again
                        // after the load completes; a failed reload shows the earlier rows again.
                        mRV.setVisibility(View.INVISIBLE);
                        getIPresenter().getAccounts();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // First load of the list. The same call is repeated by the refresh button and after a
        // failed rebind.
        getIPresenter().getAccounts();
    }

    @Override
    protected void lazyInitData() {
    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void showGetMail4AInfoResult(List<Mail4AAccount> mail4AAccounts, Throwable e) {
        // On error a toast is shown. The adapter and rows from any earlier load stay as they
        // were and are shown again.
        if (e != null) {
            ToastUtils.showShort(e.getMessage());
            // With no adapter there are no earlier rows, so the list's visibility is left as it
            // is.
            if (mAdapter != null) {
                mRV.setVisibility(View.VISIBLE);
            }
        } else {
            // Builds one row per account in the same order, so a row's position indexes straight
            // back into mail4AAccounts. The row name is the account's server IP and the id is the
            // mail user id. For example, two accounts where only the second is selected give rows
            // (ip1, unselected) and (ip2, selected).
            List<Account> accounts = new ArrayList<>();
            for (Mail4AAccount mailAccount : mail4AAccounts) {
                Account account = new Account();
                account.setSelect(mailAccount.isSelected());
                account.setId(mailAccount.getMailUserId());
                account.setName(mailAccount.getMail4AAccountServer().getServerIP());
                accounts.add(account);
            }

            mRV.setVisibility(View.VISIBLE);
            // Each successful load creates a new adapter and wires it into the list with a new
            // linear layout manager and a divider decoration, using RecyclerMode.NONE.
            DefaultDecoration itemDecoration = new DefaultDecoration(context, DefaultDecoration.Orientation.HORIZONTAL, R.drawable.divider_superrecyclerview_defalut);
            mAdapter = new ChangeAccountAdapter(getContext(), accounts);
            MEMRecyclerViewManager.with(mAdapter, new LinearLayoutManager(getContext()))
                    .setMode(space.sye.z.library.manager.RecyclerMode.NONE)
                    .addItemDecoration(itemDecoration)
                    .into(mRV, getActivity());

            // The listener captures this load's mail4AAccounts, so tapping position 1 rebinds the
            // second account of the list these rows were built from.
            mAdapter.setOnItemClickListener((view, position) -> {
                getIPresenter().rebindMail4AAccounts(mail4AAccounts.get(position));
            });

        }
    }

    @Override
    public void showRebindMail4AAccountResult(Mail4AAccount mail4AAccount, Throwable e) {
        // Only failure is handled: the error message is toasted and the list is loaded again. On
        // success nothing is done here.
        if (e != null) {
            ToastUtils.showShort(e.getMessage());
            getIPresenter().getAccounts();
        }
    }
}

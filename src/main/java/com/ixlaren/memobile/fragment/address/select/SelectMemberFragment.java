/*
 * Lists users from SelectMemberEntrancesManger and keeps the ticked ones in mSelectedUsers.
 * initViews reads the arguments and sets up the bar and the adapter, initListener wires the bar,
 * and initData loads the users and notifies the adapter that initViews set, so initViews must run
 * first. Each tap goes through toggle, which redraws the whole list. Confirm hands copies of both
 * selected lists to the callback.
 */
package com.ixlaren.memobile.fragment.address.select;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseFragment;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IFragmentBackHandler;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.memobile.fragment.address.manager.SelectMemberEntrancesManger;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The member picker. Arguments: "key_title" (the title), "selectType" (a SelectTypeEnum name) and
 * "isShowLoginUser" (whether the signed-in user is offered). Users are ticked by a tap; confirm
 * hands the picked departments and users to the OnSelectCallBack, back calls its backPress.
 */
public class SelectMemberFragment extends BaseFragment<IBasePresenter> implements IFragmentBackHandler {

    /**
     * Optional: when it is unset, confirm does nothing and onBackPressed returns false, leaving
     * the back press to the host.
     */
    private SelectMemberContract.OnSelectCallBack mOnSelectCallBack;
    private NavigationBar mTopBar;
    private RecyclerView mRecyclerView;
    /**
     * The adapter's backing list, refilled in place by initData so the adapter keeps the same list
     * object.
     */
    private final List<SelectBean> mUsers = new ArrayList<>();
    /**
     * contains and remove use SelectBean's equals, which SelectBean does not override, so a row
     * matches only the very instance that was ticked.
     */
    private final List<SelectBean> mSelectedUsers = new ArrayList<>();
    private final List<SelectBean> mSelectedDepartments = new ArrayList<>();
    /**
     * Used when the arguments carry no selectType; GET_USER_CHANG_SINGLE is the enum's only
     * constant.
     */
    private SelectMemberContract.SelectTypeEnum mSelectType = SelectMemberContract.SelectTypeEnum.GET_USER_CHANG_SINGLE;
    /**
     * True by default, the same as the getBoolean fallback when "isShowLoginUser" is missing.
     */
    private boolean mShowLoginUser = true;

    public void setOnSelectCallBack(SelectMemberContract.OnSelectCallBack onSelectCallBack) {
        mOnSelectCallBack = onSelectCallBack;
    }

    @Override
    protected IBasePresenter initPresenter() {
        // No presenter: the screen reads its users straight from SelectMemberEntrancesManger.
        return null;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_select_member);
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        String title = null;
        if (arguments != null) {
            title = arguments.getString("key_title");
            String selectType = arguments.getString("selectType");
            if (selectType != null) {
                // valueOf throws IllegalArgumentException for any text that is not the exact name
                // of a constant.
                mSelectType = SelectMemberContract.SelectTypeEnum.valueOf(selectType);
            }
            mShowLoginUser = arguments.getBoolean("isShowLoginUser", true);
        }
        mTopBar = (NavigationBar) getRootView().findViewById(R.id.mTopBar);
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.mRv);
        // Without a "key_title" argument, the selectuser string becomes the title.
        TopBarBuilder.buildCenterTextTitle(mTopBar, getContext(), title == null ? getString(R.string.selectuser) : title);
        TopBarBuilder.buildLeftArrowTextById(mTopBar, getContext(), R.string.back);
        TopBarBuilder.buildOnlyTextById(mTopBar, getContext(), NavigationBar.Location.RIGHT_FIRST, R.string.select_member_confirm);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new MemberAdapter());
    }

    @Override
    protected void initListener() {
        // LEFT_FIRST is the back arrow and RIGHT_FIRST is the confirm text built in initViews;
        // taps on any other location are ignored.
        mTopBar.setNavigationBarListener((containView, location) -> {
            switch (location) {
                case LEFT_FIRST:
                    onBackPressed();
                    break;
                case RIGHT_FIRST:
                    if (mOnSelectCallBack != null) {
                        // Copies are handed over so later taps that edit the selection do not
                        // change lists the callback already holds.
                        mOnSelectCallBack.callBackSelectedList(new ArrayList<>(mSelectedDepartments), new ArrayList<>(mSelectedUsers));
                    }
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        mUsers.clear();
        // Takes the manager's cached users, which it keeps until its destory() runs.
        mUsers.addAll(SelectMemberEntrancesManger.users(mShowLoginUser));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void lazyInitData() {
    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a callback takes the back press.
        if (mOnSelectCallBack != null) {
            mOnSelectCallBack.backPress();
            return true;
        }
        return false;
    }

    private void toggle(SelectBean user) {
        // Tapping a ticked user unticks it. In single mode, with A ticked, a tap on B clears A and
        // then adds B, so one user stays selected.
        if (mSelectedUsers.contains(user)) {
            mSelectedUsers.remove(user);
        } else {
            if (mSelectType == SelectMemberContract.SelectTypeEnum.GET_USER_CHANG_SINGLE) {
                mSelectedUsers.clear();
            }
            mSelectedUsers.add(user);
        }
        // A full refresh is needed because a single pick can untick a row other than the one
        // tapped.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {

        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_member, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            // The click listener captures this bean, so a recycled holder toggles the user it
            // shows now.
            final SelectBean user = mUsers.get(position);
            holder.mName.setText(user.getTitle());
            // INVISIBLE keeps the mark's space, so names stay aligned whether or not they are
            // ticked.
            holder.mCheck.setVisibility(mSelectedUsers.contains(user) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> toggle(user));
        }

        @Override
        public int getItemCount() {
            return mUsers.size();
        }
    }

    private static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final View mCheck;

        MemberHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_select_member_name);
            mCheck = itemView.findViewById(R.id.iv_select_member_check);
        }
    }
}

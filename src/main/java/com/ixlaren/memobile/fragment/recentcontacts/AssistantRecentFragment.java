/*
 * Lists the stored sessions whose type is the APP_REMIND chat type, read straight from the session
 * DAO with no presenter. initViews builds the top bar and the RecyclerView with its adapter.
 * initData fills the shared mSessions list and notifies that adapter, which reads the same list
 * for its count and rows. Tapping a row returns its session id to the hosting activity as a result
 * and finishes it. The top bar's left arrow pops the back stack.
 */
package com.ixlaren.memobile.fragment.recentcontacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.assistantrecent.AssistantRecentActivity;
import com.ixlaren.memobile.base.BaseFragment;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.mapper.SessionContentMapper;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.message.dao.SessionDao;
import com.ixlaren.message.model.Session;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;

import java.util.ArrayList;
import java.util.List;

/**
 * The work assistant's chats (the app reminders folded into one row of the recent list), newest
 * first. Tapping one hands its chat id back to the caller as ASSISTANT_RESULT_DATA.
 */
public class AssistantRecentFragment extends BaseFragment<IBasePresenter> {

    private NavigationBar mTopBar;
    private RecyclerView mRecyclerView;
    /**
     * Backing list of the adapter, read by position. It is final and refilled in place, so the
     * adapter always sees the same list object.
     */
    private final List<Session> mSessions = new ArrayList<>();

    @Override
    protected IBasePresenter initPresenter() {
        // No presenter: this screen loads its data directly from the DAO in initData.
        return null;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_assistant_recent);
    }

    @Override
    protected void initViews() {
        mTopBar = (NavigationBar) getRootView().findViewById(R.id.mTopBar);
        mRecyclerView = (RecyclerView) getRootView().findViewById(R.id.mRv);
        TopBarBuilder.buildCenterTextTitleById(mTopBar, getContext(), R.string.assistant_recent_title);
        TopBarBuilder.buildLeftArrowTextById(mTopBar, getContext(), R.string.back);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initData depends on this adapter being set, because it calls
        // getAdapter().notifyDataSetChanged() without a null check.
        mRecyclerView.setAdapter(new SessionAdapter());
    }

    @Override
    protected void initListener() {
        mTopBar.setNavigationBarListener((containView, location) -> {
            // Only the left back arrow is handled; taps on other bar positions do nothing.
            if (location == NavigationBar.Location.LEFT_FIRST) {
                mDelegate.popBackStack();
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing first keeps rows from being duplicated when initData runs again.
        mSessions.clear();
        mSessions.addAll(MMClient.get().getJimInstance(SessionDao.class).listBySessionType(ChatType.APP_REMIND.getCode()));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void lazyInitData() {
    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {
    }

    private void onSessionClick(Session session) {
        Activity activity = getActivity();
        // The fragment may already be detached when a click arrives. With no activity there is
        // nothing to return a result to, so the click is ignored.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(AssistantRecentActivity.ASSISTANT_RESULT_DATA, session.getSessionId());
        // The result code is ASSISTANT_RESULT_CODE rather than RESULT_OK, so the caller has to
        // check for that code.
        activity.setResult(AssistantRecentActivity.ASSISTANT_RESULT_CODE, data);
        activity.finish();
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_assistant_recent, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            final Session session = mSessions.get(position);
            holder.mName.setText(session.getSessionName());
            // A session with no last message shows an empty line instead of passing null to the
            // mapper.
            holder.mContent.setText(session.getLastMessage() == null ? ""
                    : new SessionContentMapper().transform(session.getLastMessage()));
            // The session is captured on each bind, so a recycled holder's listener is replaced
            // and reports the row it currently shows.
            holder.itemView.setOnClickListener(v -> onSessionClick(session));
        }

        @Override
        public int getItemCount() {
            return mSessions.size();
        }
    }

    private static class SessionHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final TextView mContent;

        SessionHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_assistant_name);
            mContent = (TextView) itemView.findViewById(R.id.tv_assistant_content);
        }
    }
}

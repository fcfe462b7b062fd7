/*
 * Feeds a StickyHeaderGridAdapter from a list of groups. Each group is one section: its title
 * binds to the sticky header and its members bind to the items. setBaseDetails replaces the whole
 * list and redraws every section. obtainMemberBean maps a flat adapter position back to the title
 * or member shown there.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.adapter;

import android.view.ViewGroup;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsGroupBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder.BaseDetailsMemberHolder;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.holder.BaseDetailsTitleHolder;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget.BaseDetailsReceiverDetailsView;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget.BaseDetailsTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail's base details: one section per group, its title as the sticky header and its people
 * as the items.
 */
public class BaseDetailsAdapter extends StickyHeaderGridAdapter {

    private final List<BaseDetailsGroupBean> mBaseDetails = new ArrayList<>();

    public void setBaseDetails(List<BaseDetailsGroupBean> baseDetails) {
        // The adapter keeps its own list, so adding to or removing from the caller's list later
        // does not change the sections; null leaves it empty.
        mBaseDetails.clear();
        if (baseDetails != null) {
            mBaseDetails.addAll(baseDetails);
        }
        notifyAllSectionsDataSetChanged();
    }

    /**
     * The bean at the adapter position: a section's title or one of its people; null outside the
     * list.
     */
    public BaseDetailsBaseBean obtainMemberBean(int position) {
        // A negative position, or one at getItemCount() or beyond, returns null before any section
        // lookup.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        BaseDetailsGroupBean group = mBaseDetails.get(section);
        // A negative offset marks the section's header row, so the title comes back; otherwise the
        // offset indexes members, e.g. offset 0 is the section's first member.
        return offset < 0 ? group.getTitle() : group.getMembers().get(offset);
    }

    @Override
    public int getSectionCount() {
        return mBaseDetails.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        List<?> members = mBaseDetails.get(section).getMembers();
        // A group with null members counts as an empty section, so only its header shows.
        return members == null ? 0 : members.size();
    }

    /**
     * Every header uses a title view and every item a member view; headerType and itemType are not
     * looked at.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new BaseDetailsTitleHolder(new BaseDetailsTitleView(parent.getContext()));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        return new BaseDetailsMemberHolder(new BaseDetailsReceiverDetailsView(parent.getContext()));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        ((BaseDetailsTitleHolder) viewHolder).setData(mBaseDetails.get(section).getTitle());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        ((BaseDetailsMemberHolder) viewHolder).setData(mBaseDetails.get(section).getMembers().get(offset));
    }
}

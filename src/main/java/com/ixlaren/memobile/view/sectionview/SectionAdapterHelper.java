/*
 * Sections live in mSections in display order, and the inner adapter works out positions on every
 * call by walking them with rowCount and getAt, keeping no index of its own. Mutating methods
 * refresh the whole list with notifyDataSetChanged. init must run before the list shows anything,
 * and the empty view and the list are shown or hidden through setEmptyViewVisibility.
 */
package com.ixlaren.memobile.view.sectionview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.ContentItemView;
import com.ixlaren.memobile.view.item.IItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sections of a section list and shows them in a RecyclerView: a header row for each
 * section that shows it, then its rows. When the list is empty, loading or failed, the empty view
 * (a TextView) shows the state instead of the list.
 */
public class SectionAdapterHelper {

    /**
     * Only updateSection calls this, after the refresh, passing the section's id.
     */
    public interface OnUpdateListener {
        void onUpdate(String sectionId);
    }

    /**
     * -1 cannot collide with CONTENT (0) or SPLITE (1), so headers get their own view type.
     */
    private static final int TYPE_HEADER = -1;

    /**
     * Lookups return the first section that matches, so with duplicate ids only the first one is
     * ever found.
     */
    private final List<Section> mSections = new ArrayList<>();
    private final TextView mEmptyView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter exists before init and reads mSections directly, so it always sees the current
     * sections.
     */
    private final SectionAdapter mAdapter = new SectionAdapter();
    private IItemView.onItemClick mOnItemClick;
    private OnUpdateListener mUpdateListener;

    public SectionAdapterHelper(TextView emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Until init runs, mRecyclerView is null and setEmptyViewVisibility changes only the empty
     * view.
     */
    public void init(Context context, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    public LinearLayoutManager getRecycleViewManger() {
        return mLayoutManager;
    }

    public void setUpdateListener(OnUpdateListener listener) {
        mUpdateListener = listener;
    }

    public void setOnItemClick(IItemView.onItemClick listener) {
        mOnItemClick = listener;
    }

    public void addSection(Section section) {
        // Unlike the other mutators, this does not refresh the list; call notifyDataSetChanged
        // afterwards.
        mSections.add(section);
    }

    /** Replaces the section with the same id (or adds it), shows the list and refreshes it. */
    public void updateSection(Section section) {
        // Matches by id only, unlike findSection, which also accepts a name.
        int index = indexOf(section.getId());
        if (index >= 0) {
            mSections.set(index, section);
        } else {
            mSections.add(section);
        }
        // The list is shown and the empty view hidden even when the new section has no rows.
        setEmptyViewVisibility(false, true);
        notifyDataSetChanged();
        if (mUpdateListener != null) {
            mUpdateListener.onUpdate(section.getId());
        }
    }

    public void removeSection(String sectionId) {
        int index = indexOf(sectionId);
        if (index >= 0) {
            mSections.remove(index);
            notifyDataSetChanged();
        }
    }

    public void removeAllExceptById(String id) {
        // Walks backwards so removing an entry does not shift the ones not yet visited. A null id
        // keeps the sections whose id is null.
        for (int i = mSections.size() - 1; i >= 0; i--) {
            if (!TextUtils.equals(mSections.get(i).getId(), id)) {
                mSections.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public Section getSection(String id) {
        int index = indexOf(id);
        return index >= 0 ? mSections.get(index) : null;
    }

    public void clean() {
        mSections.clear();
        notifyDataSetChanged();
    }

    public boolean isSectionEmpty() {
        return mSections.isEmpty();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /** All rows of all sections, in list order. */
    public List<AddressItemBean> getDataArrayList() {
        List<AddressItemBean> list = new ArrayList<>();
        for (Section section : mSections) {
            list.addAll(section.getDataMaps());
        }
        return list;
    }

    /** The row with this id in the section named (by id or name) section, or null. */
    public AddressItemBean getItem(String section, String id) {
        // The section can be named by id or by name, and the first match wins.
        Section found = findSection(section);
        if (found != null) {
            for (AddressItemBean bean : found.getDataMaps()) {
                if (TextUtils.equals(bean.getId(), id)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the row with item's id in the given section; when that section is not found, in
     * whichever section holds it.
     */
    public void updateItem(String section, AddressItemBean item) {
        Section found = findSection(section);
        // If the named section is missing or lacks the id, every section is searched and only the
        // first match is replaced. The list refreshes even when nothing was replaced.
        if (!(found != null && replace(found, item))) {
            for (Section s : mSections) {
                if (replace(s, item)) {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Puts item in place of the row with this id, wherever it is. */
    public void changeSelectSelectItem(String id, AddressItemBean item) {
        // Only the first match is replaced, and nothing is refreshed when the id is not found.
        for (Section s : mSections) {
            List<AddressItemBean> data = s.getDataMaps();
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getId(), id)) {
                    data.set(i, item);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void removeItem(String id, String sectionName) {
        Section found = findSection(sectionName);
        if (found != null) {
            List<AddressItemBean> data = found.getDataMaps();
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getId(), id)) {
                    data.remove(i);
                    break;
                }
            }
            // Refreshes even when the id was not in the section, but not when the section itself
            // is missing.
            notifyDataSetChanged();
        }
    }

    /** Adapter position of each side-bar section's first row, with the first letter of its name. */
    public SimpleArrayMap<Integer, String> getSectionIndex() {
        SimpleArrayMap<Integer, String> index = new SimpleArrayMap<>();
        // position is the adapter position where each section starts, which is its header when
        // shown. For example, with A (header shown, 3 rows) followed by B, A maps to 0 and B to 4.
        int position = 0;
        for (Section section : mSections) {
            // Sections without rows are skipped; their rowCount is 0, so the positions of the
            // sections after them stay right.
            if (section.isAddSideBar() && !TextUtils.isEmpty(section.getName()) && !section.getDataMaps().isEmpty()) {
                // Takes the first UTF-16 character of the name as the side-bar letter.
                index.put(position, section.getName().substring(0, 1));
            }
            position += rowCount(section);
        }
        return index;
    }

    public int getCount() {
        // Recounted by walking every section on each call.
        return mAdapter.getItemCount();
    }

    public void showLoading() {
        // Shows the loading text in the empty view and hides the list.
        showState("加载中…");
    }

    public void showEmpty() {
        showState("暂无数据");
    }

    public void showError(String error) {
        // A null or empty message falls back to the default failure text.
        showState(TextUtils.isEmpty(error) ? "加载失败" : error);
    }

    /**
     * @param visible  whether the empty view shows
     * @param showList whether the list shows
     */
    public void setEmptyViewVisibility(boolean visible, boolean showList) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
        }
    }

    private void showState(String text) {
        if (mEmptyView != null) {
            mEmptyView.setText(text);
        }
        // Every state message hides the list, so only updateSection or a direct call to
        // setEmptyViewVisibility shows it again.
        setEmptyViewVisibility(true, false);
    }

    private boolean replace(Section section, AddressItemBean item) {
        List<AddressItemBean> data = section.getDataMaps();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getId(), item.getId())) {
                data.set(i, item);
                return true;
            }
        }
        return false;
    }

    private int indexOf(String id) {
        for (int i = 0; i < mSections.size(); i++) {
            if (TextUtils.equals(mSections.get(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    private Section findSection(String idOrName) {
        for (Section section : mSections) {
            if (TextUtils.equals(section.getId(), idOrName) || TextUtils.equals(section.getName(), idOrName)) {
                return section;
            }
        }
        return null;
    }

    /**
     * The header counts only when it is shown and the section has rows. For example, 3 rows with a
     * header gives 4, and an empty section gives 0.
     */
    private static int rowCount(Section section) {
        int rows = section.getDataMaps().size();
        return section.isShowSection() && rows > 0 ? rows + 1 : rows;
    }

    /** The section header at this position, or the row; exactly one is not null. */
    private Object getAt(int position) {
        // Subtracts each section's rows until position falls inside one. With A (header, 2 rows)
        // and B (no header, 3 rows), position 3 becomes 2 after A's header, then 0 after A's rows,
        // and lands on B's first row.
        for (Section section : mSections) {
            List<AddressItemBean> data = section.getDataMaps();
            if (data.isEmpty()) {
                continue;
            }
            if (section.isShowSection()) {
                if (position == 0) {
                    return section;
                }
                position--;
            }
            if (position < data.size()) {
                return data.get(position);
            }
            position -= data.size();
        }
        // This is reached only for a position at or beyond getItemCount.
        return null;
    }

    private class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = 0;
            for (Section section : mSections) {
                count += rowCount(section);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            Object at = getAt(position);
            // A row's type comes from its bean's viewType, so a bean can choose a divider or a
            // content row.
            return at instanceof Section ? TYPE_HEADER : ((AddressItemBean) at).getViewType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view;
            if (viewType == TYPE_HEADER) {
                TextView header = new TextView(context);
                int padding = dp(context, 6);
                header.setPadding(padding * 2, padding, padding * 2, padding);
                header.setTextColor(Color.DKGRAY);
                view = header;
            } else if (viewType == IItemView.ViewTypeEnum.SPLITE.value()) {
                view = new View(context);
                view.setBackgroundColor(Color.LTGRAY);
                // At density 2, 1dp is 2 pixels, so the divider is 1 pixel; at density 1, 1/2
                // truncates to 0, so max makes it 1.
                view.setLayoutParams(new RecyclerView.LayoutParams(-1, Math.max(1, dp(context, 1) / 2)));
                return new RecyclerView.ViewHolder(view) { };
            } else {
                view = new ContentItemView(context);
            }
            // Full width (MATCH_PARENT) and content height (WRAP_CONTENT) for headers and content
            // rows.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object at = getAt(position);
            // A header shows only its section's name and gets no click listeners.
            if (at instanceof Section) {
                ((TextView) holder.itemView).setText(((Section) at).getName());
                return;
            }
            final AddressItemBean bean = (AddressItemBean) at;
            // A divider is not an IItemView, so it gets no data, but it still gets the click
            // listeners below.
            if (holder.itemView instanceof IItemView) {
                ((IItemView) holder.itemView).initData(bean);
            }
            // Listeners are set on every bind, replacing those of the bean this view showed
            // before.
            holder.itemView.setOnClickListener(v -> onClick(IItemView.ClickTypeEnum.ITEM, bean));
            holder.itemView.setOnLongClickListener(v -> {
                onClick(IItemView.ClickTypeEnum.ITEM_LONG, bean);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }

        private void onClick(IItemView.ClickTypeEnum type, AddressItemBean bean) {
            // A row's own listener overrides the helper-wide one, and the click is dropped when
            // neither is set.
            IItemView.onItemClick listener = bean.getOnItemListener() != null ? bean.getOnItemListener() : mOnItemClick;
            if (listener != null) {
                listener.onItemClick(type, bean);
            }
        }

        /**
         * Converts dp to pixels for the context's density, truncating toward zero.
         */
        private int dp(Context context, int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}

// Stand-in for StickyHeaders' SectioningAdapter: a RecyclerView adapter of sections, each an optional header followed by its items.
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rows run section by section: an optional header, then the section's items. Unlike the
 * StickyHeaders library, this stub has no footers and no ghost headers, so the position arithmetic
 * here counts headers and items only.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private int section;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public boolean isHeader() {
            return false;
        }

        public int getSection() {
            return section;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        private int positionInSection;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public int getPositionInSection() {
            return positionInSection;
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    private int headerCount(int section) {
        return doesSectionHaveHeader(section) ? 1 : 0;
    }

    /** The section of an adapter position, or -1. */
    public int getSectionForAdapterPosition(int adapterPosition) {
        int start = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            int end = start + headerCount(s) + getNumberOfItemsInSection(s);
            if (adapterPosition >= start && adapterPosition < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /** The adapter position of the first row (header or item) of a section. */
    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        int position = 0;
        for (int s = 0; s < sectionIndex; s++) {
            position += headerCount(s) + getNumberOfItemsInSection(s);
        }
        return position;
    }

    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        return adapterPosition - getAdapterPositionForSectionHeader(sectionIndex) - headerCount(sectionIndex);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getNumberOfSections(); s++) {
            count += headerCount(s) + getNumberOfItemsInSection(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForAdapterPosition(position);
        int item = getPositionOfItemInSection(section, position);
        if (item < 0) {
            return (getSectionHeaderUserType(section) & 0xFF) << 8 | TYPE_HEADER;
        }
        return (getSectionItemUserType(section, item) & 0xFF) << 8 | TYPE_ITEM;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int userType = viewType >> 8;
        if ((viewType & 0xFF) == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, userType);
        }
        return onCreateItemViewHolder(parent, userType);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        holder.section = section;
        int userType = getItemViewType(position) >> 8;
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, userType);
        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.positionInSection = getPositionOfItemInSection(section, position);
            onBindItemViewHolder(itemHolder, section, itemHolder.positionInSection, userType);
        }
    }
}

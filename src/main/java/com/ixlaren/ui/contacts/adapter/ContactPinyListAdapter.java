/*
 * Binds PersonBean rows in a pinyin-sorted contact list, showing a name, an avatar loaded from the
 * user's id, an optional letter header and an optional selection checkbox. The adapter supplies
 * the row layout and creates a ViewHolder for each row view. reSetData reads two adapter flags:
 * showTopletterView, fixed at construction, and showCheckBox, which showCheckBox(boolean) changes
 * before it refreshes the list. Each row's checkbox state is copied from the bean's isSelect value
 * on every bind, so selection lives in the data and not in recycled views.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.pinyin.IViewHolder;
import com.android.miracle.widget.listview.pinyin.PinyListAdapter;
import com.app.coreutillib.R;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.util.ConfigUtil;

public class ContactPinyListAdapter<T> extends PinyListAdapter<T> {
    private boolean showTopletterView;

    /**
     * Leaves showTopletterView false, so this adapter never shows letter headers.
     */
    public ContactPinyListAdapter(Context context) {
        super(context);
    }

    public ContactPinyListAdapter(Context context, boolean showTopletterView) {
        super(context);
        this.showTopletterView = showTopletterView;

    }

    public IViewHolder getViewHolder(Context context, View contextView) {
        return new ViewHolder(contextView);
    }

    public int getResourceId() {
        return R.layout.com_widget_pinylist_contatcs_item;
    }

    public class ViewHolder implements IViewHolder {
        private TextView titleView;
        private TextView letterTextView;
        private LinearLayout letterView;
        private View contextView;
        private CircleImageView icon;

        /**
         * initUIView runs before the tag is set, so the holder's views are resolved before the
         * holder can be fetched back from the row view.
         */
        private ViewHolder(View contextView) {
            this.contextView = contextView;
            initUIView(contextView);
            contextView.setTag(this);

        }

        @SuppressWarnings("unchecked")
        public void initUIView(View view) {
            icon = (CircleImageView) view.findViewById(R.id.pinylist_contatcs_item_icon);
            titleView = (TextView) view.findViewById(R.id.pinylist_contatcs_item_title);
            letterTextView = (TextView) view.findViewById(com.ixlaren.memobile.R.id.com_widget_pinylist_topbar_text);
            letterView = (LinearLayout) view.findViewById(com.ixlaren.memobile.R.id.com_widget_pinylist_topbar);
            contatcs_item_check_bt = (CheckBox) view.findViewById(R.id.contatcs_item_check_bt);
            // Replaces the row view stored by the constructor with the child whose id is context.
            contextView = view.findViewById(com.ixlaren.memobile.R.id.context);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> void reSetData(T itemData, int position) {
            data = (PersonBean) itemData;
            titleView.setText(data.getText());
            // The avatar URL is built from the user id, and the display text is passed along with
            // it.
            String avatar = ConfigUtil.getUserIdImgUrl(true, data.getUserId());

            UserHeadImageUtils.loadUserHead(
                    context,
                    avatar,
                    data.getText(),
                    icon);
            if (showTopletterView) {
                int section = getSectionForPosition(position);
                // A header shows only on the first row of its section. If a letter's section
                // starts at position 3, row 3 shows the letter and row 4 hides the bar.
                if (position == getPositionForSection(section)) {
                    letterView.setVisibility(View.VISIBLE);
                    letterTextView.setText(data.getSortLetters());
                } else {
                    letterView.setVisibility(View.GONE);
                }
            } else {
                // Hidden here as well, because a recycled row may still show a header from an
                // earlier bind.
                letterView.setVisibility(View.GONE);
            }
            if (showCheckBox) {
                contatcs_item_check_bt.setVisibility(View.VISIBLE);
            } else {
                contatcs_item_check_bt.setVisibility(View.GONE);
            }
            // The checked state is set on every bind, visible or not, so a reused checkbox never
            // keeps another contact's state.
            if (!data.isSelect()) {
                contatcs_item_check_bt.setChecked(false);
            } else {
                contatcs_item_check_bt.setChecked(true);
            }


        }

        public <T> void initListener(T itemData) {


        }

        private PersonBean data;
        public CheckBox contatcs_item_check_bt;
    }

    /**
     * Starts false, so checkboxes stay hidden until showCheckBox(true) is called.
     */
    private boolean showCheckBox;

    public void showCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        // Triggers a rebind so rows already on screen pick up the new checkbox visibility.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}

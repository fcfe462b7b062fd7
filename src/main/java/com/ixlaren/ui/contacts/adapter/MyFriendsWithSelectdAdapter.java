/*
 * Uses the MyFriendsAdapter list behaviour and changes only how rows are bound: each row shows a
 * LastContactsPersonBean's name, an avatar loaded from its user id, and an always-visible checkbox
 * that mirrors the bean's selection flag. getViewHolder swaps in this file's ViewHolder in place
 * of the parent's.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;
import com.ixlaren.util.ConfigUtil;

public class MyFriendsWithSelectdAdapter<T> extends MyFriendsAdapter<T> {
    public MyFriendsWithSelectdAdapter(Context context, T data) {
        super(context, data);
    }


    @Override
    public T getViewHolder(Context context, View contextView) {
        // Overrides the parent's holder so rows are bound as selectable contacts.
        return (T) new ViewHolder(context, contextView);
    }


    public class ViewHolder extends AbstractViewHolder {
        private TextView contatcs_complete_item_title;
        private SelectableRoundedImageView contatcs_complete_item_icon;
        private CheckBox contatcs_complete_item_check_bt;

        private LastContactsPersonBean data;
        private Context context;

        public ViewHolder(Context context, View contextView) {
            super(contextView);
            this.context = context;

        }

        public void initUIView(View view) {
            contatcs_complete_item_title = (TextView) view.findViewById(R.id.contatcs_complete_item_title);
            // The icon is found by the groupment item id and cast to SelectableRoundedImageView,
            // so the layout must give that id to a view of that type.
            contatcs_complete_item_icon = (SelectableRoundedImageView) view.findViewById(R.id.tab_contatcs_groupment_item_icon);
            contatcs_complete_item_check_bt = (CheckBox) view.findViewById(R.id.contatcs_complete_item_check_bt);
            // The checkbox is shown once when the holder is created and never hidden, unlike the
            // contact adapter, which switches it with a flag.
            contatcs_complete_item_check_bt.setVisibility(View.VISIBLE);

        }

        public <T> void reSetData(T itemData) {
            data = (LastContactsPersonBean) itemData;
            contatcs_complete_item_title.setText(data.getName());

            // The avatar URL comes from the user id, and the name is passed along with it.
            String avatar = ConfigUtil.getUserIdImgUrl(true,data.getUserId());

            UserHeadImageUtils.loadUserHead(context, avatar, data.getName(), contatcs_complete_item_icon);
            // Checked state is copied from the bean on every bind, so recycled rows never keep
            // another contact's tick.
            if (!data.isSelect()) {
                contatcs_complete_item_check_bt.setChecked(false);
            } else {
                contatcs_complete_item_check_bt.setChecked(true);
            }
        }



    }

}

/*
 * Adapts a pinyin-sorted contact list into rows with a name, hint, avatar and add-friend button,
 * with each row's section letter header kept hidden. PinyListAdapter gets holders through
 * getViewHolder. initUIView sets the button's visibility from show when a holder is built,
 * reSetData fills the texts and avatar, and initListener decides what the button does. When a
 * listener has been given through setAddFriendOnClicKListener the button runs it; otherwise the
 * button opens AddFriendValidateFragement for the row's user.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.pinyin.IViewHolder;
import com.android.miracle.widget.listview.pinyin.PinyListAdapter;
import com.app.coreutillib.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.fragment.AddFriendValidateFragement;
import com.ixlaren.util.ConfigUtil;

/**
 * 通讯录联系人ListView适配器
 */
public class AddContactsPinyListAdapter<T> extends PinyListAdapter<T> {

    /**
     * show is read in initUIView, so it only affects rows whose holders are created after it
     * changes. The add-friend listener, when set, is put on the button at every bind.
     */
    private boolean show = true;
    private View.OnClickListener addFriendOnClicKListener;


    /**
     * Used to build avatar requests, and cast to FragmentActivity to open the validate screen.
     */
    Context context;

    public AddContactsPinyListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public IViewHolder getViewHolder(Context context, View view) {
        return new ViewHolder(view);
    }

    class ViewHolder implements IViewHolder {
        private View contextView;
        private CircleImageView icon;
        private TextView hint;
        private TextView titleView;
        private TextView letterTextView;
        private LinearLayout letterView;
        private PersonBean data;// 界面绑定的数据
        private Button addfriendsbtn;

        private ViewHolder(View contextView) {
            this.contextView = contextView;
            initUIView(contextView);
            contextView.setTag(this);
        }

        @Override
        public void initUIView(View contextView) {
            icon = (CircleImageView) contextView.findViewById(R.id.pinylist_contatcs_item_icon);
            hint = (TextView) contextView.findViewById(R.id.pinylist_contatcs_item_hint);
            titleView = (TextView) contextView.findViewById(R.id.pinylist_contatcs_item_title);
            letterTextView = (TextView) contextView.findViewById(com.ixlaren.memobile.R.id.com_widget_pinylist_topbar_text);
            letterView = (LinearLayout) contextView.findViewById(com.ixlaren.memobile.R.id.com_widget_pinylist_topbar);
            addfriendsbtn = (Button) contextView.findViewById(R.id.pinylist_contatcs_item_addfriendsbtn);
            if (show) {
                addfriendsbtn.setVisibility(View.VISIBLE);
                if (addFriendOnClicKListener != null) {
                    addfriendsbtn.setOnClickListener(addFriendOnClicKListener);
                }
            }
            else {
                addfriendsbtn.setVisibility(View.GONE);
            }

            // reSetData never shows this header again, so this list draws no section letters.
            letterView.setVisibility(View.GONE);
            // contextView is replaced by the inner view with id context, so after this it no
            // longer refers to the whole row.
            this.contextView = contextView.findViewById(com.ixlaren.memobile.R.id.context);

        }

        @Override
        public <T> void reSetData(T itemData, int position) {
            data = (PersonBean) itemData;
            titleView.setText(data.getText());
            hint.setText(data.getHint());

            fillPic(data, icon);

        }

        @Override
        public <T> void initListener(T itemData) {
            // A caller's listener takes priority and is shared by every row; it receives only the
            // clicked button, not the row's PersonBean.
            if (addFriendOnClicKListener != null) {
                addfriendsbtn.setOnClickListener(addFriendOnClicKListener);
                return;
            }

            // The default listener reads data when it is clicked, so it opens the screen for the
            // item last bound to this holder.
            addfriendsbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", data.getUserId());
                    bundle.putString("name", data.getText());
                    // The bundle carries the user id, the display name and a back-button
                    // description string.
                    bundle.putString(TopNavigationBarView.bound_String_backDesc, context.getResources().getString(com.ixlaren.memobile.R.string.addfrend_desc));
                    // The cast needs the adapter to have been built with a FragmentActivity
                    // context; any other context throws ClassCastException on click.
                    FragmentHelper.showFrag((FragmentActivity) context, com.ixlaren.memobile.R.id.main_fragment_layout, new AddFriendValidateFragement(), bundle);

                }
            });

        }

    }


    private void fillPic(PersonBean data, ImageView view) {
        String avatar = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
        UserHeadImageUtils.loadUserHead(context, avatar, data.getText(), view);

    }


    @Override
    public int getResourceId() {
        return R.layout.com_widget_pinylist_contatcs_item;
    }

    /**
     * Rows bound after this call use the listener instead of opening the validate screen.
     */
    public void setAddFriendOnClicKListener(View.OnClickListener addFrendOnClickListener) {
        this.addFriendOnClicKListener = addFrendOnClickListener;
    }

    public void setShow(boolean show) {
        this.show = show;
        // Hiding the buttons refreshes the list at once; setting show back to true does not
        // refresh it.
        if (!show) {
            this.notifyDataSetChanged();
        }

    }

}

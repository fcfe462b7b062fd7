/*
 * Adapts the pinyin-sorted contact list used when picking members for a discussion group, binding
 * each PersonBean into a row with a checkbox, a section letter header and an avatar.
 * PinyListAdapter gets ViewHolder instances through getViewHolder and the row layout through
 * getResourceId. Each holder finds its views once, and reSetData refreshes them on every bind.
 * setNameTextViewStyle changes how names are drawn in rows bound after the call.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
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

/**
 * 创建讨论组的联系人列表适配器
 */
public class AddChatAdapter<T> extends PinyListAdapter<T> {
    private boolean changeNameTextView = false;
    private int changeTextSize, changeTextColor;
    private boolean ischeckbox;
    private boolean isCreat = false;


    public AddChatAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolder getViewHolder(Context context, View view) {
        return new ViewHolder(view);
    }

    public void isCreatGroup(boolean isCreat) {
        this.isCreat = isCreat;
    }

    @Override
    public int getResourceId() {
        return R.layout.add_chat_item;
    }

    @Override
    public void setNameTextViewStyle(int textSize, int textColor) {
        // A zero size or zero color keeps that part of the layout's default style, because
        // reSetData skips zero values.
        changeNameTextView = true;
        changeTextColor = textColor;
        changeTextSize = textSize;

    }

    /**
     * Holders are reused across rows, so reSetData sets every state that varies by row on each
     * bind, including the checkbox's visibility and checked state.
     */
    class ViewHolder implements IViewHolder {
        private View contextView;
        private CircleImageView icon;
        private TextView hint;
        private TextView titleView;
        private TextView letterTextView;
        private LinearLayout letterView;
        private PersonBean data;// 界面绑定的数据
        private Button addfriendsbtn;
        private CheckBox addfriendsCheckButton;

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
            addfriendsCheckButton = (CheckBox) contextView.findViewById(R.id.contatcs_item_check_bt);
            addfriendsbtn.setVisibility(View.GONE);
            letterView.setVisibility(View.VISIBLE);
            addfriendsCheckButton.setVisibility(View.VISIBLE);

            hint.setVisibility(View.GONE);
            // contextView is replaced here by the inner view with id context, so after
            // construction it no longer refers to the whole row.
            this.contextView = contextView.findViewById(com.ixlaren.memobile.R.id.context);

        }


        @Override
        public <T> void reSetData(T itemData, int position) {
            data = (PersonBean) itemData;
            if (changeNameTextView) {
                if (changeTextSize != 0) {
                    titleView.setTextSize(changeTextSize);
                }
                if (changeTextColor != 0) {
                    titleView.setTextColor(changeTextColor);
                }

            }
            titleView.setText(data.getText());
            hint.setText(data.getHint());

            //当是选择群
            if (data.getType() != null) {
                if (data.getType().equals("group")) {
                    addfriendsCheckButton.setVisibility(View.GONE);
                } else {
                    addfriendsCheckButton.setVisibility(View.VISIBLE);
                }

            } else {
                addfriendsCheckButton.setVisibility(View.VISIBLE);
            }
            // The checkbox copies isSelect on every bind instead of keeping the state left by the
            // row it showed before.
            if (data.isSelect() != true) {
                addfriendsCheckButton.setChecked(false);
            } else {
                addfriendsCheckButton.setChecked(true);
            }
            // The letter header shows only on the first row of its section: if the section of
            // position 4 starts at 4, row 4 shows the header with its sort letter and row 5 of the
            // same section hides it.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                letterView.setVisibility(View.VISIBLE);
                letterTextView.setText(data.getSortLetters());
            } else {
                letterView.setVisibility(View.GONE);
            }

            // The avatar url is built from the user id, and the display name is passed along with
            // it to the loader.
            String avatar = ConfigUtil.getUserIdImgUrl(true, data.getUserId());
            UserHeadImageUtils.loadUserHead(context, avatar, data.getText(), icon);
        }

        @Override
        public <T> void initListener(T itemData) {

        }


    }


}

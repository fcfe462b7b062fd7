/*
 * Renders search results in an expandable list whose child rows are colleagues or chat groups,
 * each with an avatar, a title and an optional selection checkbox. getChildView reuses or inflates
 * a row, stores its holder in the shared hodle field and fills it from the child object. It then
 * calls two empty hooks that subclasses can override, and finally sets the checkbox from the
 * static isSelected map. showCheckBox switches the checkbox column on or off for all rows and
 * redraws the list.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.GroupHeadView;
import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HeadImageUtils;

import java.util.HashMap;
import java.util.List;

public class SearchBackAdapter<T> extends MyExpandableAdapter<T> {

    /**
     * Holder of the row bound most recently; changeCheckbtstatus reads this field rather than
     * taking a parameter, so getChildView must assign it first.
     */
    public SearchBackAdapter<T>.searchBackAdapterHolder hodle = null;
    /**
     * Selection state keyed by user or group id. Being static, it is shared by every adapter
     * instance. An id with no entry shows the checkbox unchecked.
     */
    public static HashMap<String, Boolean> isSelected = new HashMap<String, Boolean>();
    /**
     * False until showCheckBox(true) is called, so checkboxes start hidden.
     */
    private boolean showCheckBox;
    private Context context;

    /**
     * The context is kept to inflate rows and to load avatars in getChildView.
     */
    public SearchBackAdapter(Context context, Object groupList, List<T> ChildrenList) {
        super(context, groupList, ChildrenList);
        this.context = context;
    }

    /**
     * Group headers are drawn entirely by the parent adapter.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        return super.getGroupView(groupPosition, isExpanded, view, parent);
    }

    /**
     * notifyDataSetChanged makes the visible rows rebind, so each one re-runs changeCheckbtstatus
     * with the new flag.
     */
    public void showCheckBox(boolean isCanCheck) {
        this.showCheckBox = isCanCheck;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Standard view recycling: a fresh row gets a holder attached as its tag, and a recycled
        // row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_complete_item_view, null);
            hodle = new searchBackAdapterHolder();
            hodle.contatcs_complete_item_title = (TextView) convertView.findViewById(R.id.contatcs_complete_item_title);
            hodle.contatcs_complete_item_hint = (TextView) convertView.findViewById(R.id.contatcs_complete_item_hint);
            hodle.contatcs_complete_item_icon = (SelectableRoundedImageView) convertView.findViewById(R.id.contatcs_complete_item_icon);
            hodle.contatcs_complete_group_item_icon = (GroupHeadView) convertView.findViewById(R.id.contatcs_complete_group_item_icon);
            hodle.contatcs_complete_item_addfriendsbtn = (Button)
                    convertView.findViewById(R.id.contatcs_complete_item_addfriendsbtn);
            hodle.contatcs_complete_item_check_bt = (CheckBox)
                    convertView.findViewById(R.id.contatcs_complete_item_check_bt);
            convertView.setTag(hodle);
        } else {
            hodle = (SearchBackAdapter<T>.searchBackAdapterHolder) convertView.getTag();
        }
        // For a child that is neither a Colleague nor a ChatGroup, name and id stay null and the
        // icon views keep whatever visibility the recycled row had.
        T data = (T) this.getChild(groupPosition, childPosition);
        String name = null;
        String id = null;
        Colleague mColleague = null;
        if (data instanceof Colleague) {
            // Both icon views are set on every bind because a recycled row may last have shown the
            // other kind of item.
            hodle.contatcs_complete_group_item_icon.setVisibility(View.GONE);
            hodle.contatcs_complete_item_icon.setVisibility(View.VISIBLE);
            mColleague = (Colleague) data;
            name = mColleague.getName();
            id = mColleague.getUserId();

            hodle.contatcs_complete_item_icon.setOval(true);
            // The avatar URL is derived from the user id, and the name is passed along with it to
            // the head-image loader.
            String conne = ConfigUtil.getUserIdImgUrl(true, id);
            UserHeadImageUtils.loadUserHead(context, id, conne, name, hodle.contatcs_complete_item_icon);

        } else if (data instanceof ChatGroup) {
            hodle.contatcs_complete_item_icon.setVisibility(View.GONE);
            hodle.contatcs_complete_group_item_icon.setVisibility(View.VISIBLE);
            ChatGroup mChatGroup = (ChatGroup) data;
            name = mChatGroup.getName();
            id = mChatGroup.getGroupId();

            HeadImageUtils.loadGroupImage(context, id, hodle.contatcs_complete_group_item_icon);

        }
        // mColleague is still null for group rows, so overriding hooks must accept null.
        initListener(mColleague);
        hodle.contatcs_complete_item_title.setText(name);
        // Called on every bind with GONE; this class does nothing here, so only a subclass
        // override changes the add-friends button.
        setAddfriendsBtnVisible(View.GONE, mColleague);
        // Must run after hodle is assigned above, because changeCheckbtstatus works on that field.
        changeCheckbtstatus(groupPosition, id);
        return convertView;

    }

    /**
     * The id is the key into isSelected, and groupPosition is used only to look up the group
     * title. Example: with showCheckBox true and no entry for "u1", the box is shown unchecked; a
     * true entry shows it checked. The box is hidden under the group titled 管理员, and also for the
     * id excluded below.
     */
    private void changeCheckbtstatus(int groupPosition, String id) {
        if (showCheckBox) {
            if (isSelected.get(id) != null) {
                hodle.contatcs_complete_item_check_bt.setChecked(isSelected.get(id));
            } else {
                hodle.contatcs_complete_item_check_bt.setChecked(false);
            }
            hodle.contatcs_complete_item_check_bt.setVisibility(View.VISIBLE);
            // Group objects are cast to String, so this adapter expects its group list to hold
            // strings.
            String mGroup = (String) getGroup(groupPosition);
            if (mGroup != null && mGroup.equals("管理员")) {
                hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
            }

            // the customer service account cannot be selected
            if (id.equals("cstSvr")) {
                hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
            }
        } else {
            hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
        }

    }

    /**
     * Empty hook called once per child bind; subclasses attach row listeners here.
     */
    protected void initListener(Colleague mColleague) {

    }

    /**
     * Empty hook; subclasses decide how the visibility argument is applied.
     */
    protected void setAddfriendsBtnVisible(int visible, Colleague mColleague) {
    }

    /**
     * Inner (non-static) holder bound to this adapter instance; the button and checkbox are public
     * so that subclass hooks can reach them.
     */
    public class searchBackAdapterHolder {
        private TextView contatcs_complete_item_title;
        private TextView contatcs_complete_item_hint;
        private SelectableRoundedImageView contatcs_complete_item_icon;
        private GroupHeadView contatcs_complete_group_item_icon;
        public Button contatcs_complete_item_addfriendsbtn;
        public CheckBox contatcs_complete_item_check_bt;
    }

}

/*
 * Inflates the group chat settings layout into this LinearLayout, finds every row and control
 * once, gives the rows their titles and turns on each row's optional part, then hands the found
 * views out through getters so the hosting code can fill in data and attach listeners. The
 * constructor runs initView (inflate, find, then initViewData), then initData and initListener,
 * which are both empty, so this view sets no data and no listeners of its own. Most rows share the
 * MessageItemView type: a row becomes a text row, an arrow row or a toggle row by which of its
 * parts is made visible. The setters only replace the stored field and leave the inflated layout
 * unchanged.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.button.MyRedImageButton;
import com.android.miracle.widget.gridview.NestGridView;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;

public class ChatGroupSettingItemView extends LinearLayout {

    private TopNavigationBarView top_bar_view;//标题布局
    private MessageItemView group_name_itemview;//群名称
    /**
     * Text view inside the group-name row, taken from that row once in initView so callers can set
     * the group name directly.
     */
    private TextView nameMsgTextView;
    private MessageItemView announcementItemview;//群公告
    private TextView announcementMsgTextView;
    private MessageItemView group_share_itemview;//分享群
    private MessageItemView group_qr_code_itemview;//群二维码
    private MessageItemView groupTopdisplayItemView;//置顶聊天
    /**
     * Toggle of the top-display row; at construction it is the same object that
     * groupTopdisplayItemView.getRightCheckButton() returns.
     */
    private CheckButton topDisplayCheckButton;
    private MessageItemView groupMessageNodisturbItemView;//消息免打扰
    private CheckButton nodisturbCheckButton;
    private MessageItemView groupFixedItemView;//保存到通信录
    private CheckButton groupFixedCheckButton;
    private MessageItemView chat_history_itemview;//聊天记录
    private MessageItemView chatCleanHistoryItemView;//清空聊天记录
    private NestGridView memberGrid;//群成员数据
    private RelativeLayout group_setting_add_member_layout;//添加群成员
    private LinearLayout chat_groupsetting_members_layout;//群成员布局
    private TextView group_member_count;//群成员统计
    private MessageItemView chat_group_manager_itemview;//管理群成员
    /**
     * Two red buttons declared together: one to leave the group and one to dissolve it. Their text
     * and size are set in initViewData.
     */
    private MyRedImageButton exit_group,dissolution_group;//退出群聊,解散群聊
    private LinearLayout exitGroupLinearLayout;//退出群聊



    /**
     * Passes null attributes so that views built in code and views inflated from XML go through
     * the same init sequence.
     */
    public ChatGroupSettingItemView(Context context) {
        this(context, null);
    }

    public ChatGroupSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because it fills the fields that everything after it, including
        // the getters, reads.
        initView();
        initData();
        initListener();
    }

    /**
     * Passing true as attachToRoot adds the inflated content under this view, so the findViewById
     * calls below search those children. Each id must exist in chat_group_settings, and child
     * views such as nameMsgTextView are read from their row right after the row is found.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_group_settings, this, true);
        top_bar_view = (TopNavigationBarView) findViewById(R.id.group_setting_topbar);
        group_name_itemview = (MessageItemView) findViewById(R.id.group_name_itemview);
        // This is a one-time copy: if setGroup_name_itemview later swaps the row, nameMsgTextView
        // still points at the old row's text view. The same holds for the other cached children
        // (announcement text and the three check buttons).
        nameMsgTextView=group_name_itemview.getMsgTextView();
        announcementItemview = (MessageItemView) findViewById(R.id.group_announcement_itemview);
        announcementMsgTextView = announcementItemview.getMsgTextView();
        group_share_itemview= (MessageItemView) findViewById(R.id.group_share_itemview);
        groupTopdisplayItemView=(MessageItemView)findViewById(R.id.itemview_group_top_display);
        topDisplayCheckButton = groupTopdisplayItemView.getRightCheckButton();
        group_qr_code_itemview = (MessageItemView) findViewById(R.id.group_qr_code_itemview);
        groupMessageNodisturbItemView = (MessageItemView) findViewById(R.id.itemview_group_Message_nodisturb);
        nodisturbCheckButton = groupMessageNodisturbItemView.getRightCheckButton();
        groupFixedItemView = (MessageItemView) findViewById(R.id.itemview_group_fixed);
        groupFixedCheckButton = groupFixedItemView.getRightCheckButton();
        chat_history_itemview = (MessageItemView) findViewById(R.id.chat_history_itemview);
        chatCleanHistoryItemView = (MessageItemView) findViewById(R.id.chat_clean_history_itemview);
        memberGrid = (NestGridView) findViewById(R.id.gv_groupsetting);
        group_setting_add_member_layout = (RelativeLayout) findViewById(R.id.group_setting_add_member_layout);
        group_member_count = (TextView) findViewById(R.id.group_member_count);
        chat_groupsetting_members_layout = (LinearLayout) findViewById(R.id.chat_groupsetting_members_layout);
        chat_group_manager_itemview = (MessageItemView) findViewById(R.id.itemview_group_manger);
        exit_group = (MyRedImageButton) findViewById(R.id.exit_group);
        dissolution_group = (MyRedImageButton)findViewById(R.id.dissolution_group);
        exitGroupLinearLayout = (LinearLayout) findViewById(R.id.exit_group_layout);
        // Runs only after every lookup above has finished, since it uses each row found there.
        initViewData();
    }


    /**
     * Sets row titles from string resources and makes the per-row extras visible. The name and
     * announcement rows get their message area, the share row gets its arrow image, and the
     * top-display, no-disturb and saved-group rows get their right check button. The QR-code row
     * gets no title or extra here, and the history, clear-history and manager rows get only a
     * title.
     */
    private void initViewData() {
        group_name_itemview.getNameTextView().setText(R.string.group_name);
        group_name_itemview.getMessageLayout().setVisibility(VISIBLE);
        // setMaxEms(9) limits the message text to a width of nine ems, so a long group name or
        // announcement cannot widen the row past that.
        group_name_itemview.getMsgTextView().setMaxEms(9);
        announcementItemview.getMsgTextView().setMaxEms(9);
        announcementItemview.getNameTextView().setText(R.string.group_announcement);
        announcementItemview.getMessageLayout().setVisibility(VISIBLE);
        group_share_itemview.getNameTextView().setText(R.string.group_share);
        group_share_itemview.getIntoImageView().setVisibility(VISIBLE);
        groupTopdisplayItemView.getNameTextView().setText(R.string.group_top_display);
        groupTopdisplayItemView.getRightCheckButton().setVisibility(VISIBLE);
        groupMessageNodisturbItemView.getNameTextView().setText(R.string.group_Message_nodisturb);
        groupMessageNodisturbItemView.getRightCheckButton().setVisibility(VISIBLE);
        groupFixedItemView.getNameTextView().setText(R.string.group_fixed);
        groupFixedItemView.getRightCheckButton().setVisibility(VISIBLE);
        chat_history_itemview.getNameTextView().setText(R.string.chat_history);
        chatCleanHistoryItemView.getNameTextView().setText(R.string.chat_clean_history);
        chat_group_manager_itemview.getNameTextView().setText(R.string.chat_group_manager);
        // image_text_btn is a field reached directly on MyRedImageButton. Both red buttons get
        // text size 19, which setTextSize(float) reads as scaled pixels, so the two buttons match.
        exit_group.image_text_btn.setText(R.string.group_exit);
        exit_group.image_text_btn.setTextSize(19);
        dissolution_group.image_text_btn.setText(R.string.group_dissolution);
        dissolution_group.image_text_btn.setTextSize(19);
    }

    /**
     * Left empty, so the rows keep only the titles and visibility set in initViewData until
     * callers fill them through the getters.
     */
    private void initData() {


    }

    private void initListener() {
    }

    public TopNavigationBarView getTop_bar_view() {
        return top_bar_view;
    }

    public void setTop_bar_view(TopNavigationBarView top_bar_view) {
        this.top_bar_view = top_bar_view;
    }

    public MessageItemView getGroup_name_itemview() {
        return group_name_itemview;
    }

    public void setGroup_name_itemview(MessageItemView group_name_itemview) {
        this.group_name_itemview = group_name_itemview;
    }


    /**
     * Returns the text view cached in initView, not a new lookup on the row currently stored in
     * group_name_itemview.
     */
    public TextView getNameMsgTextView() {
        return nameMsgTextView;
    }

    public void setNameMsgTextView(TextView nameMsgTextView) {
        this.nameMsgTextView = nameMsgTextView;
    }

    public MessageItemView getAnnouncementItemview() {
        return announcementItemview;
    }

    public void setAnnouncementItemview(MessageItemView announcementItemview) {
        this.announcementItemview = announcementItemview;
    }

    public TextView getAnnouncementMsgTextView() {
        return announcementMsgTextView;
    }

    public void setAnnouncementMsgTextView(TextView announcementMsgTextView) {
        this.announcementMsgTextView = announcementMsgTextView;
    }

    /**
     * The share row has a getter but no setter, unlike the other rows.
     */
    public MessageItemView getGroup_share_itemview() {
        return group_share_itemview;
    }

    
    public MessageItemView getGroup_qr_code_itemview() {
        return group_qr_code_itemview;
    }

    public void setGroup_qr_code_itemview(MessageItemView group_qr_code_itemview) {
        this.group_qr_code_itemview = group_qr_code_itemview;
    }
    
    public MessageItemView getGroupTopdisplayItemView() {
        return groupTopdisplayItemView;
    }

    public void setGroupTopdisplayItemView(MessageItemView groupTopdisplayItemView) {
        this.groupTopdisplayItemView = groupTopdisplayItemView;
    }

    /**
     * Callers use this to read or set the top-display toggle; it is the toggle that initViewData
     * made visible.
     */
    public CheckButton getTopDisplayCheckButton() {
        return topDisplayCheckButton;
    }

    public void setTopDisplayCheckButton(CheckButton topDisplayCheckButton) {
        this.topDisplayCheckButton = topDisplayCheckButton;
    }

    public MessageItemView getGroupMessageNodisturbItemView() {
        return groupMessageNodisturbItemView;
    }

    public void setGroupMessageNodisturbItemView(MessageItemView groupMessageNodisturbItemView) {
        this.groupMessageNodisturbItemView = groupMessageNodisturbItemView;
    }

    public CheckButton getNodisturbCheckButton() {
        return nodisturbCheckButton;
    }

    public void setNodisturbCheckButton(CheckButton nodisturbCheckButton) {
        this.nodisturbCheckButton = nodisturbCheckButton;
    }

    public MessageItemView getGroupFixedItemView() {
        return groupFixedItemView;
    }

    public void setGroupFixedItemView(MessageItemView groupFixedItemView) {
        this.groupFixedItemView = groupFixedItemView;
    }

    public CheckButton getGroupFixedCheckButton() {
        return groupFixedCheckButton;
    }

    public void setGroupFixedCheckButton(CheckButton groupFixedCheckButton) {
        this.groupFixedCheckButton = groupFixedCheckButton;
    }

    public MessageItemView getChat_history_itemview() {
        return chat_history_itemview;
    }

    public void setChat_history_itemview(MessageItemView chat_history_itemview) {
        this.chat_history_itemview = chat_history_itemview;
    }

    public MessageItemView getChatCleanHistoryItemView() {
        return chatCleanHistoryItemView;
    }

    public void setChatCleanHistoryItemView(MessageItemView chatCleanHistoryItemView) {
        this.chatCleanHistoryItemView = chatCleanHistoryItemView;
    }

    /**
     * Grid for the group's members. This view fills no adapter, so the caller supplies the member
     * data.
     */
    public NestGridView getMemberGrid() {
        return memberGrid;
    }

    public void setMemberGrid(NestGridView memberGrid) {
        this.memberGrid = memberGrid;
    }

    public RelativeLayout getGroup_setting_add_member_layout() {
        return group_setting_add_member_layout;
    }

    public void setGroup_setting_add_member_layout(RelativeLayout group_setting_add_member_layout) {
        this.group_setting_add_member_layout = group_setting_add_member_layout;
    }


    public LinearLayout getChat_groupsetting_members_layout() {
        return chat_groupsetting_members_layout;
    }

    public void setChat_groupsetting_members_layout(LinearLayout chat_groupsetting_members_layout) {
        this.chat_groupsetting_members_layout = chat_groupsetting_members_layout;
    }

    /**
     * Plain text view for the member count; nothing here writes a count into it.
     */
    public TextView getGroup_member_count() {
        return group_member_count;
    }

    public void setGroup_member_count(TextView group_member_count) {
        this.group_member_count = group_member_count;
    }

    public MessageItemView getChat_group_manager_itemview() {
        return chat_group_manager_itemview;
    }

    public void setChat_group_manager_itemview(MessageItemView chat_group_manager_itemview) {
        this.chat_group_manager_itemview = chat_group_manager_itemview;
    }

    public MyRedImageButton getExit_group() {
        return exit_group;
    }


    public void setExit_group(MyRedImageButton exit_group) {
        this.exit_group = exit_group;
    }

    public MyRedImageButton getDissolution_group() {
        return dissolution_group;
    }

    public void setDissolution_group(MyRedImageButton dissolution_group) {
        this.dissolution_group = dissolution_group;
    }

    /**
     * The getter and setter names use exit_group_layout, but both work on the
     * exitGroupLinearLayout field found from R.id.exit_group_layout.
     */
    public LinearLayout getExit_group_layout() {
        return exitGroupLinearLayout;
    }

    public void setExit_group_layout(LinearLayout exit_group_layout) {
        this.exitGroupLinearLayout = exit_group_layout;
    }

}

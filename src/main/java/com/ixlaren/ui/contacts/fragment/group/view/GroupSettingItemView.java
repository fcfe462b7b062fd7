/*
 * Inflates the group chat settings layout into this LinearLayout, caches its rows, toggles, member
 * grid and exit/dissolve buttons in fields, and sets their fixed labels and visibility. The
 * constructor runs initView first, which does the lookups and then calls initViewData to apply the
 * static text. It then calls initData and initListener, both currently empty. The getters hand the
 * cached views to the owning screen, which fills in group data and attaches listeners. The fields
 * are assigned once during construction and are not reassigned afterwards.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.button.MyRedImageButton;
import com.android.miracle.widget.gridview.NestGridView;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;

public class GroupSettingItemView extends LinearLayout {

	private MyRedImageButton mGroupExitImageButton;//退出群
	private MyRedImageButton mDissolutionImageButton;//解散群

	private MessageItemView mChatHstoryItemView;//历史消息
	private MessageItemView mChatHistoryPhotoItemview;//历史消息图片
	private MessageItemView mChatCleanHistoryItemView;//清除历史消息
	private MessageItemView mGroupNameItemView;//名字设置
	/**
	 * Cached message text view of the group-name row, taken from that row right after the row is
	 * found.
	 */
	private TextView mNameMsgTextView;
	private TextView mAnnouncementTextView;
	private CheckButton mTopDisplayCheckButton;//置顶
	/**
	 * Toggle taken from the right side of the no-disturb row.
	 */
	private CheckButton mNodisturbCheckButton;
	private CheckButton mGroupFixedCheckButton;//空群是否保留
	private MessageItemView mGroupQrCodeItemView;//二维码

	private MessageItemView mGroupTopdisplayItemView;
	private MessageItemView mGroupFixedView;
	private TopNavigationBarView mTopbar;
	private MessageItemView mGroupMessageNodisturbView;
	private MessageItemView mManagerSettingItemView;
	private MessageItemView mShareItemView;

	private NestGridView mMemberGrid;
	private RelativeLayout mAddMemberRelativeLayout;
	private TextView mGroupMemberCountTextView;
	private LinearLayout mGroupMembersLinearLayout;
	private LinearLayout mExitGroupLinearLayout;
	private LinearLayout mGroupFixedLinearLayout;
	private LinearLayout mGroupNameLinearLayout;
	private LinearLayout mAnnouncementLinearLayout;
	private MessageItemView mAnnouncementItemview;

	public GroupSettingItemView(Context context) {
		// Passing null attrs sends creation from code through the same setup as inflation from
		// XML.
		this(context, null);
	}

	public GroupSettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first, because it assigns every field the later steps and the getters
		// rely on.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// attachToRoot is true, so the inflated layout becomes a child of this view and the
		// findViewById calls below search inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.chat_group_settings, this, true);
		mTopbar = (TopNavigationBarView) findViewById(R.id.group_setting_topbar);
		mGroupNameItemView = (MessageItemView) this.findViewById(R.id.group_name_itemview);
		// Dereferences the row at once, so the layout must contain this id or construction fails
		// here.
		mNameMsgTextView = mGroupNameItemView.getMsgTextView();
		mGroupNameLinearLayout = (LinearLayout)this.findViewById(R.id.group_name_itemview_layout);

		mAnnouncementItemview = (MessageItemView) this.findViewById(R.id.group_announcement_itemview);
		mAnnouncementTextView = mAnnouncementItemview.getMsgTextView();
		mAnnouncementLinearLayout =(LinearLayout)this.findViewById(R.id.group_announcement_itemview_layout);
		mShareItemView = (MessageItemView) this.findViewById(R.id.group_share_itemview);
		mGroupTopdisplayItemView = (MessageItemView) this.findViewById(R.id.itemview_group_top_display);
		// The three toggles are pulled from their rows here, so each row must be found before its
		// button is read.
		mTopDisplayCheckButton = mGroupTopdisplayItemView.getRightCheckButton();
		mGroupQrCodeItemView = (MessageItemView) this.findViewById(R.id.group_qr_code_itemview);
		mGroupMessageNodisturbView = (MessageItemView) this.findViewById(R.id.itemview_group_Message_nodisturb);
		mNodisturbCheckButton = mGroupMessageNodisturbView.getRightCheckButton();
		mGroupFixedView = (MessageItemView) this.findViewById(R.id.itemview_group_fixed);
		mGroupFixedCheckButton = mGroupFixedView.getRightCheckButton();
		mGroupFixedLinearLayout =(LinearLayout) this.findViewById(R.id.itemview_group_fixed_layout);
		mChatHistoryPhotoItemview = (MessageItemView) this.findViewById(R.id.chat_history_photo);
		mChatHstoryItemView = (MessageItemView) this.findViewById(R.id.chat_history_itemview);
		mChatCleanHistoryItemView = (MessageItemView) this.findViewById(R.id.chat_clean_history_itemview);
		mMemberGrid = (NestGridView) this.findViewById(R.id.gv_groupsetting);
		mAddMemberRelativeLayout =(RelativeLayout) this.findViewById(R.id.group_setting_add_member_layout);
		mGroupMemberCountTextView = (TextView) this.findViewById(R.id.group_member_count);
		mGroupMembersLinearLayout = (LinearLayout) this.findViewById(R.id.chat_groupsetting_members_layout);
		mManagerSettingItemView = (MessageItemView) this.findViewById(R.id.itemview_group_manger);

		mGroupExitImageButton = (MyRedImageButton) this.findViewById(R.id.exit_group);
		mDissolutionImageButton = (MyRedImageButton) this.findViewById(R.id.dissolution_group);
		mExitGroupLinearLayout =(LinearLayout) this.findViewById(R.id.exit_group_layout);
		// Runs last in initView because it dereferences the fields assigned above.
		initViewData();
	}

	private void initViewData() {
		mGroupNameItemView.getNameTextView().setText(R.string.group_name);
		mGroupNameItemView.getMessageLayout().setVisibility(View.VISIBLE);
		// The limit is a width measured in ems, not a count of characters; how overflowing text
		// shows depends on the text view's other settings.
		mGroupNameItemView.getMsgTextView().setMaxEms(9);//只能9个字，超出......

		mAnnouncementItemview.getMsgTextView().setMaxEms(9);//只能9个字，超出......
		mAnnouncementItemview.getNameTextView().setText(R.string.group_announcement);
		// The name and announcement rows show their message area so a value can appear beside the
		// label.
		mAnnouncementItemview.getMessageLayout().setVisibility(View.VISIBLE);

		mShareItemView.getNameTextView().setText(R.string.group_share);
		// Of the rows set up here, only the share row reveals its arrow image.
		mShareItemView.getIntoImageView().setVisibility(View.VISIBLE);

		mGroupTopdisplayItemView.getNameTextView().setText(R.string.group_top_display);
		// Each toggle row reveals its right-hand check button; the rows below follow the same
		// pattern.
		mGroupTopdisplayItemView.getRightCheckButton().setVisibility(View.VISIBLE);

		mGroupMessageNodisturbView.getNameTextView().setText(R.string.group_Message_nodisturb);
		mGroupMessageNodisturbView.getRightCheckButton().setVisibility(View.VISIBLE);

		mGroupFixedView.getNameTextView().setText(R.string.group_fixed);
		mGroupFixedView.getRightCheckButton().setVisibility(View.VISIBLE);

		// The history rows only get labels, so the rest of their appearance comes from the layout.
		mChatHstoryItemView.getNameTextView().setText(R.string.chat_history);
		mChatHistoryPhotoItemview.getNameTextView().setText(R.string.chat_photo);
		mChatCleanHistoryItemView.getNameTextView().setText(R.string.chat_clean_history);//清空消息

		mManagerSettingItemView.getNameTextView().setText(R.string.chat_group_manager);

		// image_text_btn is a field of MyRedImageButton reached directly; both red buttons get the
		// same 19-unit text size, which setTextSize(float) treats as scaled pixels.
		mGroupExitImageButton.image_text_btn.setText(R.string.group_exit);
		mGroupExitImageButton.image_text_btn.setTextSize(19.0F);
		mDissolutionImageButton.image_text_btn.setText(R.string.group_dissolution);
		mDissolutionImageButton.image_text_btn.setTextSize(19.0F);
	}
	/**
	 * Returns the row for the chat's image history so the caller can attach its own click
	 * handling.
	 */
	public MessageItemView getChatHistoryPhotoItemview(){
		return mChatHistoryPhotoItemview;
	}
	/**
	 * Empty hook, called after initView, so any code added here can use the looked-up views.
	 */
	private void initData() {

	}

	/**
	 * Empty, so clicks and toggle changes are wired by callers through the getters.
	 */
	private void initListener() {
	}
	public TopNavigationBarView getTop_bar_view() {
		return mTopbar;
	}

	public MessageItemView getGroup_name_itemview() {
		return mGroupNameItemView;
	}
	/**
	 * Returns the cached message view from the group-name row, where the caller writes the current
	 * name.
	 */
	public TextView getNameMsgTextView(){
		return mNameMsgTextView;
	}

	public MessageItemView getAnnouncementItemview() {
		return mAnnouncementItemview;
	}
	/**
	 * Returns the cached message view from the announcement row, where the caller writes the
	 * announcement text.
	 */
	public TextView getAnnouncementMsgTextView(){
		return mAnnouncementTextView;
	}
	public MessageItemView getGroup_share_itemview() {
		return mShareItemView;
	}

	public MessageItemView getGroup_qr_code_itemview() {
		return mGroupQrCodeItemView;
	}
	public MessageItemView getGroupTopdisplayItemView() {
		return mGroupTopdisplayItemView;
	}
	public CheckButton getTopDisplayCheckButton() {
		return mTopDisplayCheckButton;
	}
	public MessageItemView getGroupMessageNodisturbItemView() {
		return mGroupMessageNodisturbView;
	}
	public CheckButton getNodisturbCheckButton() {
		return mNodisturbCheckButton;
	}
	public MessageItemView getGroupFixedItemView() {
		return mGroupFixedView;
	}
	public CheckButton getGroupFixedCheckButton() {
		return mGroupFixedCheckButton;
	}

	public MessageItemView getChat_history_itemview() {
		return mChatHstoryItemView;
	}

	public MessageItemView getChatCleanHistoryItemView() {
		return mChatCleanHistoryItemView;
	}

	/**
	 * Grid for member entries; the caller supplies its adapter.
	 */
	public NestGridView getMemberGrid() {
		return mMemberGrid;
	}

	public RelativeLayout getGroup_setting_add_member_layout() {
		return mAddMemberRelativeLayout;
	}

	public LinearLayout getChat_groupsetting_members_layout() {
		return mGroupMembersLinearLayout;
	}
	/**
	 * Text view for the member count, which the caller fills in.
	 */
	public TextView getGroup_member_count() {
		return mGroupMemberCountTextView;
	}
	public MessageItemView getChat_group_manager_itemview(){
		return mManagerSettingItemView;
	}

	/**
	 * Exit and dissolve are separate buttons, and which one shows is left to the caller.
	 */
	public MyRedImageButton getExit_group() {
		return mGroupExitImageButton;
	}
	public MyRedImageButton getDissolution_group() {
		return mDissolutionImageButton;
	}
	/**
	 * Returns the LinearLayout found under the exit-group layout id.
	 */
	public LinearLayout getExit_group_layout(){
		return mExitGroupLinearLayout;
	}
	/**
	 * Returns the LinearLayout found under the group-fixed layout id, separate from the
	 * group-fixed row itself.
	 */
	public LinearLayout getItemview_group_fixed_layout(){
		return mGroupFixedLinearLayout;
	}
	/**
	 * Returns the LinearLayout found under the group-name layout id, distinct from the row
	 * returned by getGroup_name_itemview.
	 */
	public LinearLayout getGroup_name_itemview_layout(){
		return mGroupNameLinearLayout;
	}
	/**
	 * Returns the LinearLayout found under the announcement layout id, distinct from the row
	 * returned by getAnnouncementItemview.
	 */
	public LinearLayout getGroup_announcement_itemview_layout(){
		return mAnnouncementLinearLayout;
	}
}

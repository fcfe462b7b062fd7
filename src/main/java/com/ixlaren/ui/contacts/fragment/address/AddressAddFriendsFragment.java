/*
 * Lists the people of a directory level and lets the user act on one, in one of two modes read
 * from the fragment arguments: forwarding a held chat message to a tapped person, or showing an
 * add-friend button on each row. The base class does the directory loading, and each override here
 * passes the result through getData so that only person entries reach the adapter. A forward goes
 * through a confirm dialog into SendClick. Text is sent at once. File, picture and video messages
 * are copied first, then checked against the server in sendFileTypeMsg, and either sent directly
 * or uploaded by doUploadFile before sending. mEntity comes from initUIView and mUserInfo from
 * initData, and showPersonInformation does nothing until both are set.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.chat.message.ForwardUtil.FileForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.ForwardUtils;
import com.ixlaren.chat.message.ForwardUtil.ImageForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.VideoForwardUtil;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.AddressFragment;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.ui.contacts.util.MessageForwardingUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAddFriendsFragment extends AddressFragment {
    /**
     * Raw mode string from the arguments; it is matched against the string values of the two
     * ChoiceMemberType members.
     */
    private String mTypeString;
    private String mBackButtonDesc;
    /**
     * Stays null when there are no arguments or the mode string matches neither value; then taps
     * do not forward and add-friend buttons are not hidden.
     */
    private MessageEnum.ChoiceMemberType mChoiceType;
    /**
     * Most recent full directory level from the base class, with departments and people mixed; it
     * is replaced on every navigation.
     */
    protected List<AddressPersonBean> mDatasList;
    private AddressAddFriendsdAdapter<List<AddressPersonBean>> mListViewAdapter;
    /**
     * Message to forward, read from the "messageEntity" argument; null unless the caller supplied
     * it.
     */
    private ChatMessageEntity mEntity;
    private ChatBaseDialog dialog;
    /**
     * Current user, loaded in initData and used as the sender of every forwarded message.
     */
    private UserInfo mUserInfo;

    @Override
    public void initUIView() {
        super.initUIView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTypeString = bundle.getString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue());
            mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
            // Any mode string other than these two leaves mChoiceType null.
            if (mTypeString.equals(MessageEnum.ChoiceMemberType.SEND_TYPE.getStringValue())) {
                mChoiceType = MessageEnum.ChoiceMemberType.SEND_TYPE;
            } else if (mTypeString.equals(MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue())) {
                mChoiceType = MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE;
            }
            mEntity = (ChatMessageEntity) bundle.getSerializable("messageEntity");
        }
        // The list and adapter are created after the arguments are read, so the setShow call below
        // can depend on mChoiceType.
        mDatasList = new ArrayList<>();
        mListViewAdapter = new AddressAddFriendsdAdapter<>(getActivity(), mDatasList);

        // In send mode the add-friend button is hidden on every row, since the user is choosing a
        // recipient.
        if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
            mListViewAdapter.setShow(false);
        }
        mAddressView.getTopbar().initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow, 0, "通讯录", "", 0, 0);
        mAddressView.setlistViewAdapter(mListViewAdapter);
    }

    //监听器的初始化方法
    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        // setFirstNodeData fills the adapter with the top directory level before the current user
        // is loaded.
        super.initData();
        setFirstNodeData();
        mUserInfo = ColleagueUtil.getUserInfo(getActivity());
    }

    @Override
    protected void showDbDeapartAndRefrshNav(AddressPersonBean data) {
        mDatasList = showDbDeaprtAndPersonAndRefreshNaviByData(data);
        // Departments in the new level are dropped here, so only people are listed.
        List<AddressPersonBean> personListviewDatas = getData(mDatasList);
        mListViewAdapter.setDatas(personListviewDatas);
        // Scroll back to the first row after switching levels.
        mAddressView.getListView().setSelection(0);
    }

    @Override
    protected void showPersonInformation(AddressPersonBean data) {
        // All three conditions must hold; in add-friends mode, or before the user and message are
        // loaded, a tap on a person does nothing.
        if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE && mUserInfo != null && mEntity != null) {
            // No permission record means sending is allowed, and so does a record with talk
            // permission 1; any other value, for example 0, shows the not_talk_permission toast
            // instead of the dialog.
            ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(data.getUserId());
            if (permission != null) {
                if (permission.getTalkPermission() == 1) {
                    showSendNotify(data.getName(), mEntity, data.getUserId());
                } else {
                    ToastUtils.show(getContext(), getString(R.string.not_talk_permission));
                }
            } else {
                showSendNotify(data.getName(), mEntity, data.getUserId());
            }
        }
    }

    @Override
    public void onNavClickRefreshListViewDatas(List refreshlistviewdatas) {
        // Unchecked assignment of the raw list; every element is assumed to be an
        // AddressPersonBean.
        List<AddressPersonBean> mlistviewdatas = refreshlistviewdatas;
        List<AddressPersonBean> personListviewDatas = getData(mlistviewdatas);
        mListViewAdapter.setDatas(personListviewDatas);
    }

    @Override
    protected List<AddressPersonBean> setFirstNodeData() {
        // The base loading is kept and its result stored and filtered into the adapter; this
        // override hands null back to its callers, so the data lives only in mDatasList and the
        // adapter.
        mDatasList = super.setFirstNodeData();
        List<AddressPersonBean> personListviewDatas = getData(mDatasList);
        mListViewAdapter.setDatas(personListviewDatas);
        return null;
    }


    @Override
    protected List<AddressPersonBean> showDepartAndPersonByDeaprtId() {
        // Same pattern as setFirstNodeData: store the level, filter it to people, refresh the
        // list, and return null.
        mDatasList = super.showDepartAndPersonByDeaprtId();
        List<AddressPersonBean> personListviewDatas = getData(mDatasList);
        mListViewAdapter.setDatas(personListviewDatas);
        return null;
    }

    /**
     * The empty body replaces the base behaviour, so no permission loading happens from this
     * fragment.
     */
    @Override
    protected void LoadPermission() {

    }

    /**
     * Splits entries by isDepartment and returns only the people, in their original order; for
     * example [DeptA, Alice, DeptB, Bob] yields [Alice, Bob], and an empty input yields an empty
     * list.
     */
    protected List<AddressPersonBean> getData(List<AddressPersonBean> listviewdatas) {
        List<AddressPersonBean> personListviewDatas = new ArrayList<>();
        List<AddressPersonBean> departmentListviewDatas = new ArrayList<>();
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).isDepartment()) {
                departmentListviewDatas.add(listviewdatas.get(i));
            } else {
                personListviewDatas.add(listviewdatas.get(i));
            }
        }
        return personListviewDatas;
    }


    /**
     * The base adapter uses T both for the data it holds (a List of AddressPersonBean here) and,
     * by unchecked cast, for the view holder it creates.
     */
    class AddressAddFriendsdAdapter<T> extends AbstractListViewAdpapter<T> {
        // 选择发送对象时设置为false，隐藏添加好友按钮
        private boolean show = true;
        public AddressAddFriendsdAdapter(Context context, T data) {
            super(context, data);
        }

        /**
         * Only hiding triggers a redraw; setting true again changes rows only as they are rebound.
         */
        public void setShow(boolean show) {
            this.show = show;
            if(show == false){
                notifyDataSetChanged();
            }
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contacts_address_listview_item;
        }

        @Override
        public T getViewHolder(Context context, View view) {
            // Unchecked cast so the holder fits the base adapter's T-typed contract.
            return (T) new ViewHolder(context, view);
        }

        /**
         * The avatar is loaded only for entries with a non-blank name; otherwise the image view is
         * left as it was.
         */
        protected void fillPic(AddressPersonBean bean, ImageView view) {
            if(!StringUtils.isBlank(bean.getName())){
                String imgurl = ConfigUtil.getUserIdImgUrl(true,bean.getUserId());
                UserHeadImageUtils.loadUserHead(context,bean.getUserId(),imgurl, bean.getName(),view);
            }
        }

        public class ViewHolder extends AbstractViewHolder {
            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            Context context;
            CircleImageView contatcs_icon;
            TextView contatcs_title_name;
            Button address_item_btn;
            AddressPersonBean data;
            private TextView address_item_hint;

            @Override
            public void initUIView(View view) {
                contatcs_icon = (CircleImageView) view.findViewById(R.id.address_item_icon);
                contatcs_title_name = (TextView) view.findViewById(R.id.address_item_name);
                address_item_btn = (Button) view.findViewById(R.id.address_item_btn);
                address_item_hint = (TextView) view.findViewById(R.id.address_item_hint);
            }

            @Override
            public <T> void reSetData(T itemData) {
                // The button's final visibility comes from the last of the steps below that
                // touches it: visible only if talk permission allows, the entry is not the
                // logged-in user, show is true, and the relation is not 1.
                data = (AddressPersonBean) itemData;
                //联系人的头像
                boolean isDepartment = data.isDepartment();
                if (isDepartment) {
                    address_item_btn.setVisibility(View.GONE);
                    contatcs_icon.setVisibility(View.GONE);
                } else {
                    fillPic(data, contatcs_icon);
                    address_item_btn.setVisibility(View.VISIBLE);
                    contatcs_icon.setVisibility(View.VISIBLE);
                }
                //联系人姓名
                contatcs_title_name.setText(data.getName());
                /**是否显示按钮*/
                //1.对联系人权限进行判断是否显示添加好友按钮
                boolean isShow = true;
                // Same permission rule as showPersonInformation: no record, or talk permission 1,
                // keeps the button eligible.
                ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(data.getUserId());
                if (permission != null) {
                    if (permission.getTalkPermission() == 1) {
                        isShow = true;
                    } else {
                        isShow = false;
                    }
                }
                if (isShow) {
                    // The logged-in user's own row never shows the button.
                    if (data.getUserId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                        address_item_btn.setVisibility(View.GONE);
                    } else {
                        if(show){
                            address_item_btn.setVisibility(View.VISIBLE);
                        }else {
                            address_item_btn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    address_item_btn.setVisibility(View.GONE);
                }
                // Relation 1 hides the button whatever the earlier steps decided.
                RelationColleague mRelationColleague = RelationColleagueUtil.getRelationColleague(data.getUserId());
                if (mRelationColleague != null) {
                    if (mRelationColleague.getRelation() == 1) {
                        address_item_btn.setVisibility(View.GONE);
                    }
                }
                // The hint view is hidden on every row.
                address_item_hint.setVisibility(View.GONE);
            }

            @Override
            public <T> void initListener(T itemData) {
                // The click handler reads the holder's data field at click time, so it acts on the
                // bean most recently bound to this holder, not on itemData.
                address_item_btn.setOnClickListener(new View.OnClickListener() {
                    //添加好友按钮的监听
                    @Override
                    public void onClick(View arg0) {
                        // These keys carry the target user and the back-button text to
                        // FriendAddValidateFragement.
                        Bundle b = new Bundle();
                        b.putString("userId", data.getUserId());
                        b.putString("name", data.getName());
                        b.putString(TopNavigationBarView.bound_String_backDesc,context.getResources().getString(R.string.addfrend));
                        // The context must be a FragmentActivity; the fragment passes
                        // getActivity() when it builds the adapter.
                        FragmentHelper.showFrag((FragmentActivity) context, R.id.main_fragment_layout, new FriendAddValidateFragement(), b);
                    }
                });
            }
        }

    }

    /**
     * Builds a preview of the message by type: placeholder labels for file, picture and video, and
     * the parsed text for TEXT, while any other type shows empty content. The confirm button runs
     * SendClick, always as a personal chat.
     */
    private void showSendNotify(String name, ChatMessageEntity chatMessageEntity, String targetId) {
        PopView popView = new PopView(this.getActivity());
        popView.getTitle().setVisibility(View.GONE);
        String content = "";
        switch (chatMessageEntity.getMessageType()) {
            case FILE:
                content = "[文件]";
                break;
            case PICTRUE:
                content = "[图片]";
                break;
            case VIDEO:
                content = "[小视频]";
                break;
            case TEXT:
                // Reads mEntity instead of the parameter; they are the same object because
                // showPersonInformation passes mEntity.
                content = EffectionTextUtils.analysisContent(mEntity);
                break;
        }
        popView.setContent(content);
        dialog = new ChatBaseDialog(this.getActivity(), false, false, true, "发送到 " + name, true, new SendClick(chatMessageEntity, targetId, name, MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE), true, null);
        dialog.setBodyView(popView);
        dialog.show();
    }

    /**
     * Confirm-button handler that forwards one message to one person, choosing the path by message
     * type.
     */
    private class SendClick implements View.OnClickListener {

        ChatMessageEntity chatEntity;
        String targetId;
        MessageBaseEntity.CHAT_OBJECT_TYPE chaType;

        public SendClick(ChatMessageEntity chatEntity, String targetId, String targetName, MessageBaseEntity.CHAT_OBJECT_TYPE chaType) {
            this.chatEntity = chatEntity;
            // This sets the target name on the passed entity itself, which here is the fragment's
            // mEntity, so the name stays on it for later sends.
            this.chatEntity.setTargetName(targetName);
            this.targetId = targetId;
            this.chaType = chaType;

        }

        @Override
        public void onClick(View view) {
            // Message types other than these four do nothing when confirmed.
            switch (chatEntity.getMessageType()) {
                case FILE:
                    // The copy utility produces temporary file paths; on success they go to
                    // sendFileTypeMsg so they can be deleted if the forward is refused, and on
                    // failure only a toast is shown.
                    FileForwardUtil.copyFile(AddressAddFriendsFragment.this.getActivity(), chatEntity, mUserInfo, new ForwardUtils.CopyCallBack() {

                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(AddressAddFriendsFragment.this.getActivity(), "转发失败");
                        }
                    });


                    break;
                case PICTRUE:
                    ImageForwardUtil.copyImage(AddressAddFriendsFragment.this.getActivity(), chatEntity, mUserInfo, new ForwardUtils.CopyCallBack() {

                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(AddressAddFriendsFragment.this.getActivity(), "转发失败");
                        }
                    });

                    break;
                case VIDEO:

                    VideoForwardUtil.copyVideo(AddressAddFriendsFragment.this.getActivity(), chatEntity, mUserInfo, new ForwardUtils.CopyCallBack() {

                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(AddressAddFriendsFragment.this.getActivity(), "转发失败");
                        }
                    });

                    break;
                case TEXT:
                    // Text skips the server check and is sent at once, using the target name
                    // stored by the constructor.
                    ChatMessageUtils.setTextMessage(AddressAddFriendsFragment.this.getActivity(), mUserInfo, EffectionTextUtils.analysisContent(chatEntity), chatEntity.getTargetName(), targetId, chaType);
                    break;

            }
        }

    }

    /**
     * Asks the server whether the attachment can be reused, rewrites the entity to the server's
     * file id, then sends or uploads; tempFilePath holds the copies made by SendClick and is
     * deleted on any refusal or request failure.
     */
    private void sendFileTypeMsg(ChatMessageEntity chatEntity, String targetId, String[] tempFilePath) {
        try {
            // The MD5 is taken from the entity's file path before any request; a missing file
            // throws FileNotFoundException, which the catch below turns into a toast without a
            // request.
            String md5 = MD5StringUtil.fileToMD5(new File(chatEntity.getFilePath()));
            JSONObject obj = VideoForwardUtil.getJSONObject(chatEntity);

            String suffix = obj.getString("attachExt");
            // The server-side name joins the attachment id and extension; for example attachId
            // "a1" and attachExt "png" give "a1.png".
            String fileName = obj.getString("attachId") + "." + suffix;
            String length = obj.getString("length");
            HttpMessageUtil.checkFileExist(getActivity(), fileName, length, suffix, md5, "offline", targetId, new HttpCallBackInterface<Object>() {

                private ProgressHUD hub;

                @Override
                public void startConnection() {
                    // The progress dialog is created here and dismissed in both result callbacks,
                    // which assumes startConnection runs before either of them.
                    hub = ProgressHUD.show(getActivity(), "发送中...", true, true, null, null);
                }

                @Override
                public void handlerData(Object t, String data) {
                    hub.dismiss();
                    JSONObject responceData;
                    JSONObject child;
                    JsonUtil.JSON_TYPE type = JsonUtil.getJSONType(t.toString());
                    // Only a JSON object response whose code is "0000" goes on; anything else
                    // falls through to deleting the temporary files and the expired-message toast.
                    if (type.equals(JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT)) {
                        responceData = JSONObject.parseObject(t.toString());
                        if (responceData.getString("code").equals("0000")) {

                            child = responceData.getJSONObject("data");
                            boolean exists = child.getBooleanValue("exists");
                            String newFileId = child.getString("id");
                            // Every occurrence of the old file id in the URL is swapped for the
                            // server's id; for example ".../f/old1" with fileId "old1" and id
                            // "new9" becomes ".../f/new9".
                            String url = chatEntity.getUrl().replace(chatEntity.getFileId(), newFileId);

                            chatEntity.setUrl(url);
                            chatEntity.setFileId(newFileId);
                            // Group messages get their content re-derived from the updated entity.
                            if (MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE.equals(chatEntity.getChatObjectType())) {
                                chatEntity.setMessageContent(EffectionTextUtils.analysisContent(chatEntity));
                            }
                            MessageBaseEntity.MESSAGE_TYPE messageType = chatEntity.getMessageType();

                            // The local file and stored message are updated per type after the id
                            // change and before sending.
                            if (MessageBaseEntity.MESSAGE_TYPE.VIDEO.equals(messageType)) {
                                VideoForwardUtil.modifyFileAndMessage(getActivity(), chatEntity);
                            } else if (MessageBaseEntity.MESSAGE_TYPE.PICTRUE.equals(messageType)) {
                                ImageForwardUtil.modifyFileAndMessage(getActivity(), chatEntity);
                            } else if (MessageBaseEntity.MESSAGE_TYPE.FILE.equals(messageType)) {
                                FileForwardUtil.modifyFileAndMessage(getActivity(), chatEntity);
                            }
                            // If the server already has the file, the message is sent without an
                            // upload; otherwise it is uploaded first under the new id.
                            if (exists) {
                                ChatMessageUtils.setFileMessage(getActivity(), mUserInfo, chatEntity, targetId, MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE, false);
                            } else {
                                doUploadFile(getActivity(), chatEntity, targetId, MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
                            }
                            // Returning here skips the cleanup below, so the temporary files stay
                            // on the success path.
                            return;
                        }
                    }
                    MessageForwardingUtil.delFile(tempFilePath);
                    ToastUtils.showShort(getActivity(), "消息过期，不能转发");
                }

                @Override
                public void failedMessage(Exception error, String msg) {
                    hub.dismiss();
                    // On a request failure the temporary copies are removed before the toast.
                    MessageForwardingUtil.delFile(tempFilePath);
                    ToastUtils.showShort(getActivity(), "请求失败，请稍后再尝试转发");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort(getActivity(), "转发失败");
        }
    }

    /**
     * Uploads the entity's file to the breakpoint upload address under its current file id, then
     * sends the file message only when the server answers with code "0000".
     */
    private void doUploadFile(Context context, ChatMessageEntity chatEntityData, String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chaType) {
        try {
            FileUpLoadReq req = new FileUpLoadReq();
            req.setUrl(ConfigUtil.UPLOAD_BREAK_POINT_ADDRESS);
            req.setFileKey("file");
            req.setFile(new File(chatEntityData.getFilePath()));
            Map<String, String> params = new HashMap<>();
            params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            params.put("id", chatEntityData.getFileId());
            // A fresh UUID is generated on every upload attempt.
            params.put("mac", StringUtils.getUUID());
            // Start offset "0" sends the file from the beginning.
            params.put("start", "0");

            req.setParam(params);

            req.setCallBack(new RequestCallBack<Object>() {
                private ProgressHUD progressHUD;

                @Override
                public void onStart() {
                    // This dialog is not cancellable, so it stays until a result callback
                    // dismisses it.
                    progressHUD = ProgressHUD.show(context, "转发中，请稍后...", false, false, null, null);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading) {
                        // Percentage of bytes sent, for example 500 of 2000 gives 25; progress
                        // text changes only for upload progress.
                        int rate = (int) ((current * 100f / total));
                        progressHUD.setMessage("转发中，请稍后..." + rate + "%");
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressHUD.dismiss();
                    // The result is parsed as a JSON object, and a missing code counts as failure.
                    String code = JSONObject.parseObject(responseInfo.result.toString()).getString("code");
                    if (code != null && "0000".equals(code)) {
                        ChatMessageUtils.setFileMessage(context, mUserInfo, chatEntityData, targetId, chaType, false);
                    } else {
                        ToastUtils.showShort(context, "转发失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    progressHUD.dismiss();
                    ToastUtils.showShort(context, "转发失败");
                }
            });

            FileLoadUtils.uploadFile(context, req, true);
        } catch (Exception e) {

            // Any exception while building or starting the upload is only printed; the user sees
            // no message.
            e.printStackTrace();
        }

    }
}

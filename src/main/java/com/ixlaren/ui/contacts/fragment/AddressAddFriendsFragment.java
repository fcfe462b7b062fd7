/*
 * Shows the contact tree with only person entries listed, in one of two modes chosen from the
 * fragment arguments. In add-friends mode each row's button opens a friend validation screen. In
 * send mode, tapping a person opens a confirm dialog that forwards the chat message passed in.
 * Every list the base class produces (first level, next level, next department, back navigation)
 * goes through getData, which drops departments, and then into listViewAdapter.setDatas. The
 * fields entity, userInfo, dialogReq and choiceType are shared between the dialog, the send
 * handlers and the file-check callback.
 */
package com.ixlaren.ui.contacts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.JsonUtil.JSON_TYPE;
import com.android.miracle.app.util.ui.DialogUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_TYPE;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.android.miracle.widget.view.PopView;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.enums.MessageEnum.ChoiceMemberType;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.AddressListViewAdapter;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友列表
 *
 */
public class AddressAddFriendsFragment extends AddressFragment {

    /**
     * Read from the arguments and passed to the top bar as the back button's label.
     */
    private String backButtonDesc;
    private Bundle bundle;
    protected List<AddressPersonBean> listviewdatas;
    /**
     * Filled from the "messageEntity" argument; refleshToNextFromPerson needs it non-null before
     * any send dialog appears.
     */
    private ChatMessageEntity entity; // 该对象不为空的时候为发送好友功能
    private UserInfo userInfo;
    /**
     * The confirm dialog currently shown. showSendNotify replaces it each time, and the cancel
     * button, the text send path and the file-check callback all dismiss it.
     */
    private DialogReqBean dialogReq;
    /**
     * Stays null when the CHOICE_TYPE argument matches neither value; then the add-friend buttons
     * stay enabled and tapping a person opens no send dialog.
     */
    private MessageEnum.ChoiceMemberType choiceType;
    private String type;
    private AddressAddFriendsdAdapter<List<AddressPersonBean>> listViewAdapter;
    /**
     * Registered with the list view for back navigation; objects[0] must be the raw list of the
     * level being returned to, which is filtered again before display.
     */
    private CallbackInterface doBackCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {

            List<AddressPersonBean> listviewdatas = (List<AddressPersonBean>) objects[0];
            List<AddressPersonBean> personListviewDatas = getData(listviewdatas);
            listViewAdapter.setDatas(personListviewDatas);

        }
    };

    /**
     * The adapter is created here, and setFirstNodeData, setNextNodeData, setNextDepartmentData
     * and doBackCallback all call listViewAdapter.setDatas, so this must run before any of them.
     */
    @Override
    public void initUIView() {
        super.initUIView();
        bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(ChoiceMemberType.CHOICE_TYPE.getStringValue());
            backButtonDesc = bundle
                    .getString(TopNavigationBarView.bound_String_backDesc);
            if (ChoiceMemberType.SEND_TYPE.getStringValue().equals(type)) {
                choiceType = ChoiceMemberType.SEND_TYPE;
            } else if (ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue().equals(type)) {
                choiceType = ChoiceMemberType.ADD_FRIENDS_TYPE;
            }
            entity = (ChatMessageEntity) bundle.getSerializable("messageEntity");
        }
        // The adapter starts on an empty list; setDatas replaces its contents once node data is
        // loaded.
        listviewdatas = new ArrayList<>();
        listViewAdapter = new AddressAddFriendsdAdapter<List<AddressPersonBean>>(getActivity(), listviewdatas);
        // In send mode every row hides its add-friend button, because rows are meant to be tapped
        // as message targets.
        if (choiceType == ChoiceMemberType.SEND_TYPE) {
            listViewAdapter.setShow(false);
        }
        initTopBar(backButtonDesc);
        addressListsView.setlistViewAdapter(listViewAdapter);
    }

    /**
     * The title is fixed; only the back label comes from the arguments.
     */
    @Override
    public void initTopBar(String backdesc) {
        addressListsView.getAddress_topbar()
                .initView(backdesc, R.drawable.public_topbar_back_arrow,
                        0, "通讯录", "", 0, 0);
    }

    @Override
    public void initListener() {
        super.initListener();
        addressListsView.setListViewClick(onListViewItemClick);
        addressListsView.setDoBackCallback(doBackCallback);
    }

    @Override
    public void initData() {
        super.initData();
        // The first level loads before userInfo is read, and send mode only needs userInfo when a
        // person is tapped.
        setFirstNodeData();
        userInfo = ColleagueUtil.getUserInfo(getActivity());
    }

    /**
     * Asks the list view for the entries under the chosen department, keeps only the persons, and
     * scrolls back to the top.
     */
    @Override
    protected void setNextDepartmentData(AddressPersonBean data) {
        listviewdatas = addressListsView.refleshtoNext(data);
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);
        listViewAdapter.setDatas(personListviewDatas);
        addressListsView.getAddress_listView().setSelection(0);
    }

    /**
     * Acts only in send mode with both userInfo and entity present; otherwise tapping a person
     * does nothing here.
     */
    @Override
    protected void refleshToNextFromPerson(AddressPersonBean data) {
        if (choiceType == ChoiceMemberType.SEND_TYPE
                && userInfo != null && entity != null) {
            // 显示提示框
            showSendNotify(data.getName(), entity, data.getUserId());
        }
    }

    @Override
    protected List<AddressPersonBean> setFirstNodeData() {
        // The raw list is kept in listviewdatas and the filtered list goes to the adapter; this
        // override returns null rather than either list.
        listviewdatas = super.setFirstNodeData();
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);
        listViewAdapter.setDatas(personListviewDatas);
        return null;
    }

    @Override
    protected List<AddressPersonBean> setNextNodeData() {
        listviewdatas = super.setNextNodeData();
        List<AddressPersonBean> personListviewDatas = getData(listviewdatas);
        listViewAdapter.setDatas(personListviewDatas);
        return null;
    }

    /**
     * 根据传进来的数据过滤出人员对象
     *
     * @param listviewdatas
     * @return
     */
    protected List<AddressPersonBean> getData(List<AddressPersonBean> listviewdatas) {
        // Splits entries on isDepartment and keeps their order. For example, [deptA, Alice, deptB,
        // Bob] returns [Alice, Bob]. The department list is built but not returned, and empty
        // input gives an empty list.
        List<AddressPersonBean> personListviewDatas = new ArrayList<>();
        List<AddressPersonBean> departmentListviewDatas = new ArrayList<>();
        for (int i = 0; i < listviewdatas.size(); i++) {
            if (listviewdatas.get(i).isDepartment()) { // 过滤出部门对象
                departmentListviewDatas.add(listviewdatas.get(i));
            } else { // 过滤出人员对象
                personListviewDatas.add(listviewdatas.get(i));
            }
        }
        return personListviewDatas;
    }

    /**
     * 显示提示框
     *
     * @param name
     * @param chatMessageEntity
     * @param targetId
     */
    private void showSendNotify(String name, ChatMessageEntity chatMessageEntity, String targetId) {
        PopView popView = new PopView(getActivity());
        popView.setTitle("发送到 " + name);
        String content = "";
        // Text previews come from analysisContent on the entity field, which is the same object
        // the only caller passes in. Pictures and files get fixed labels, and any other type shows
        // empty content.
        switch (chatMessageEntity.getMessageType()) {
            case TEXT:
                content = EffectionTextUtils.analysisContent(entity);
                break;
            case PICTRUE:
                content = "[图片]";
                break;
            case FILE:
                content = "[文件]";
                break;
            default:
                break;
        }
        popView.setContent(content);
        // Cancel only closes the dialog; Send is handled by SendClick with the target as a
        // personal chat.
        popView.setTwoButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogReq != null) {
                    dialogReq.dismiss();
                }
            }
        },
                "发送",
                new SendClick(chatMessageEntity, targetId, CHAT_OBJECT_TYPE.PERSONAL_NOTICE));

        // Stored before the dialog is shown, so both buttons and the later file-check callback
        // dismiss this same dialog.
        dialogReq = new DialogReqBean(popView);
        DialogUtils.showDialog(getActivity(), dialogReq);
    }

    /**
     * 发送文件类型的消息类型
     *
     * @param chatEntity
     * @param targetId
     */
    private void sendFileTypeMsg(final ChatMessageEntity chatEntity, final String targetId) {
        // Asks the server whether the file with this id still exists. A server copy is forwarded
        // by reference, and in every other case the local file is used.
        String fileId = chatEntity.getFileId();
        HttpMessageUtil.checkFileExist(getActivity(), fileId, new HttpCallBackInterface<Object>() {
            @Override
            public void startConnection() {

            }

            @Override
            public void handlerData(Object t, String data) {
                JSONObject responceData = null;
                // The file is sent as a server file only when the response is a JSON object with
                // code "0000" and data.exists true. A non-object response, another code, exists
                // false, or a request failure all fall back to sentMsgFromLocal.
                JSON_TYPE type = JsonUtil.getJSONType(t.toString());
                if (type.equals(JSON_TYPE.JSON_TYPE_OBJECT)) {
                    responceData = JSONObject.parseObject(t.toString());
                    if (responceData.getString("code").equals("0000")) {
                        boolean exists = responceData.getJSONObject("data").getBooleanValue("exists");
                        if (exists) { // 文件存在
                            ChatMessageUtils.setFileMessage(getActivity(), userInfo, chatEntity, targetId, CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
                            getActivity().onBackPressed();
                        } else { // 文件不存在
                            sentMsgFromLocal(chatEntity, targetId);
                        }
                    } else {
                        sentMsgFromLocal(chatEntity, targetId);
                    }
                } else {
                    sentMsgFromLocal(chatEntity, targetId);
                }

                // Dismissed after whichever branch ran, including the local fallback.
                if (dialogReq != null) {
                    dialogReq.dismiss();
                }
            }

            @Override
            public void failedMessage(Exception e, String msg) {
                sentMsgFromLocal(chatEntity, targetId);
                if (dialogReq != null) {
                    dialogReq.dismiss();
                }
            }
        });
    }


    /**
     * Sends only if the stored local path names an existing regular file; otherwise shows an
     * expiry toast.
     */
    private void sentMsgFromLocal(ChatMessageEntity chatEntity, String targetId) {
        File file;
        file = new File(chatEntity.getFilePath());
        if (file != null && file.exists() && file.isFile()) { // 文件存在
            ChatMessageUtils.setFileMessage(getActivity(), userInfo, chatEntity, targetId, CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
        } else {
            Toast.makeText(getActivity(), "消息过期，不能转发", Toast.LENGTH_SHORT).show();
        }
        // Leaves the screen whether or not anything was sent.
        getActivity().onBackPressed();
    }

    /**
     * Row adapter whose ViewHolder decides per item whether the add-friend button appears; the
     * show flag turns it off for all rows at once.
     */
    class AddressAddFriendsdAdapter<T> extends AddressListViewAdapter<T> {

        /**
         * True by default, so the buttons show unless send mode turns them off.
         */
        private boolean show = true;

        public AddressAddFriendsdAdapter(Context context, T data) {
            super(context, data);
        }

        @Override
        public T getViewHolder(Context context, View view) {

            return (T) new ViewHolder(context, view);
        }

        public void setShow(boolean show) {

            // The list is refreshed only when hiding; in initUIView this is called while the list
            // is still empty.
            this.show = show;
            if (!show) {
                notifyDataSetChanged();
            }
        }

        public class ViewHolder extends AbstractViewHolder {

            AddressPersonBean data;
            Context context;
            Button address_item_btn;
            CircleImageView contatcs_icon;
            TextView contatcs_title_name;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View view) {

                contatcs_icon = (CircleImageView) view.findViewById(R.id.address_item_icon);
                contatcs_title_name = (TextView) view.findViewById(R.id.address_item_name);
                address_item_btn = (Button) view.findViewById(R.id.address_item_btn);
            }

            /**
             * The button's visibility is set in several steps, and a later step overrides an
             * earlier one. For a person row with show true and a stored relation of 1, the button
             * is made visible at the show check and then hidden by the relation check.
             */
            @Override
            public <T> void reSetData(T itemData) {

                data = (AddressPersonBean) itemData;

                // 设置头像图片
                boolean isDepartment = data.isDepartment();
                if (isDepartment) {
                    address_item_btn.setVisibility(View.GONE);
                    contatcs_icon.setVisibility(View.GONE);
                } else {
                    fillPic(data,contatcs_icon);
                    address_item_btn.setVisibility(View.VISIBLE);
                    contatcs_icon.setVisibility(View.VISIBLE);
                }

                // 指定用户不显示加好友
                if (BusinessBroadcastUtils.USER_VALUE_USER_ID.equals(data.getUserId())) {
                    address_item_btn.setVisibility(View.GONE);
                }

                // 设置标题
                contatcs_title_name.setText(data.getName());
                if (data.getUserId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                    address_item_btn.setVisibility(View.GONE);
                } else {
                    if (show)
                        address_item_btn.setVisibility(View.VISIBLE);
                    else
                        address_item_btn.setVisibility(View.GONE);
                }

                // 好友，不显示添加好友的按钮
                RelationColleague mRelationColleague = RelationColleagueUtil
                        .getRelationColleague(data.getUserId());
                // With no stored relation, or any relation value other than 1, the visibility set
                // above is kept.
                if (mRelationColleague != null && mRelationColleague.getRelation() == 1) {
                    address_item_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public <T> void initListener(T itemData) {

                // The click reads the data field, which reSetData last assigned, so it opens the
                // screen for the item the row currently shows. It casts context to
                // FragmentActivity, which holds because the adapter is built with getActivity().
                address_item_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The new screen receives the target's userId and name, and the "addfrend"
                        // string as its back label.
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", data.getUserId());
                        bundle.putString("name", data.getName());
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, context.getResources()
                                .getString(R.string.addfrend));
                        FragmentHelper.showFrag((FragmentActivity) context,
                                R.id.main_fragment_layout,
                                new AddFriendValidateFragement(), bundle);
                    }
                });
            }

        }

    }

    /**
     * Holds the message, target and chat type chosen when the dialog was built, so the click sends
     * exactly what the dialog previewed.
     */
    private class SendClick implements View.OnClickListener {

        ChatMessageEntity chatEntity;
        String targetId;
        MessageBaseEntity.CHAT_OBJECT_TYPE chaType;

        public SendClick(ChatMessageEntity chatEntity, String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chaType) {
            this.chatEntity = chatEntity;
            this.targetId = targetId;
            this.chaType = chaType;
        }

        @Override
        public void onClick(View v) {
            // A text message is sent at once, then the dialog closes and the screen is left. Files
            // and pictures wait for the file check, which does those steps itself. Other message
            // types do nothing, and the dialog stays open.
            if (chatEntity.getMessageType().equals(MESSAGE_TYPE.TEXT)) {
                ChatMessageUtils.setTextMessage(getActivity(), userInfo, EffectionTextUtils.analysisContent(chatEntity), targetId, chaType);
                if (dialogReq != null) {
                    dialogReq.dismiss();
                }
                getActivity().onBackPressed();
            } else if (chatEntity.getMessageType().equals(MESSAGE_TYPE.FILE) || chatEntity.getMessageType().equals(MESSAGE_TYPE.PICTRUE)) {
                sendFileTypeMsg(chatEntity, targetId);
            }
        }
    }
}

/*
 * Shows the settings for a one-to-one chat with the user given in the arguments. initData builds
 * the function rows (pin to top, do not disturb, add friend, photos, history and clear history) as
 * JSON objects. The add-friend row is shown only when the other user is not yet related. Row taps
 * are matched on their display text and open the matching screen or dialog. The two switches save
 * their state in shared preferences under the user id and send the change on. Other clicks open a
 * new group chat, go back, or show the user's profile.
 */
package com.ixlaren.ui.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatPhotoRecordActivity;
import com.ixlaren.ui.chat.activity.ChatRecordActivity;
import com.ixlaren.ui.chat.view.ChatSettingView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.fragment.friend.FriendAddValidateFragement;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天设置界面
 */
public class ChatSettingFragment extends MyBaseFragment implements View.OnClickListener {
    private Bundle bundle;
    private ChatSettingView settingView;
    private UserInfo userInfo;
    private String userId;
    private String userName;
    /**
     * The chat type from the arguments, default 0, passed on to the chat record screen.
     */
    private int type;

    /* 清空聊天记录 */
    ChatBaseDialog cleanHistoryDialog;
    private View mView;
    /**
     * The rows live in a field, so the isInit guard in initData keeps a second call from appending
     * every row again.
     */
    private List<JSONObject> listviewdatas = new ArrayList<>();
    private boolean isInit = false;

    /**
     * Declared but not read or written anywhere in this class.
     */
    private DialogReqBean dialogReq;

    /**
     * 初始化view
     */
    @Override
    protected View getRootView() {
        settingView = new ChatSettingView(getActivity());
        return settingView;
    }

    @Override
    public void initFragment() {
        initData();
        initListener();
    }

    @Override
    public void initData() {
        bundle = this.getArguments();
        if (bundle != null) {
            //拿到头像和名字用于展示头像
            userId = bundle.getString("userId");
            userName = bundle.getString("userName");
            settingView.initTopBar("返回");
            userInfo = ColleagueUtil.getUserInfo(getActivity());
            type = bundle.getInt("type", 0);
            settingView.loadImage(userId, userName);
            settingView.setUserid(userId);
            // Only the first run builds the row list, while the top bar, avatar and user id are
            // refreshed on every call.
            if (!isInit) {
                isInit = true;
                String[] name = {getResources().getString(R.string.chat_top_stick),
                        getResources().getString(R.string.message_nodisturb),
                        getResources().getString(R.string.chat_addfriend),
                        getResources().getString(R.string.chat_photo),
                        getResources().getString(R.string.chat_history),
                        getResources().getString(R.string.chat_clean_history)};
                for (int i = 0; i < name.length; i++) {
                    JSONObject map = new JSONObject();
                    // Only the first two rows, pin to top and do not disturb, show a switch.
                    if (i == 1 | i == 0) {
                        map.put("showcheckbox", true);
                    } else {
                        map.put("showcheckbox", false);
                    }
                    map.put("name", name[i]);
                    if (name[i].equals(getResources().getString(R.string.chat_addfriend))) {
                        // The add-friend row is dropped when there is no user id, when the id
                        // equals USER_VALUE_USER_ID, or when a relation to the user already
                        // exists.
                        if (userId != null && !userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                            if (!RelationColleagueUtil.getRelation(userId)) {
                                listviewdatas.add(map);
                            }
                        }
                    } else {
                        listviewdatas.add(map);
                    }
                }
                settingView.initData(listviewdatas);
                settingView.setLeftIconVisiable(false);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        settingView.getFuntionList().setOnItemClickListener(this.onFunctionItemClick);
        settingView.initListener(this);
        settingView.initCallBack(switcCheckListener);
    }

    CallbackInterface switcCheckListener = new CallbackInterface() {
        @Override
        public void onCallback(Object... object) {
            // object[0] is the display text of the row whose switch changed, and object[1] is its
            // new Boolean state.
            String type = (String) object[0];
            if (type.equals(getResources().getString(R.string.message_nodisturb))) {
                Boolean isOn = (Boolean) object[1];
                // The preference key is the user id with the setting's suffix appended, so each
                // chat partner keeps its own value; the broadcast sends 1 for on and 0 for off.
                SpUtils.putBoolean(getActivity(), userId + MessageAction.noDisturb, isOn);
                BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS.getStringValue(), isOn ? 1 : 0);
            } else if (type.equals(getResources().getString(R.string.chat_top_stick))) {
                Boolean isOn = (Boolean) object[1];
                // Pinning is stored the same way, and then the conversation list is told to
                // refresh this user's entry.
                SpUtils.putBoolean(getActivity(), userId + MessageAction.setTop, isOn);
                //如果在会话界面直接刷新会话
                LastMessageUtils.getInstance(getActivity()).updataTopMessage(getActivity(), userId);
            }
        }
    };

    private AdapterView.OnItemClickListener onFunctionItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            JSONObject item = (JSONObject) parent.getAdapter().getItem(position);
            String name = item.getString("name");
            // Rows are told apart by their localized text, so each label must stay equal to its
            // resource string for the tap to be handled.
            if (name.equals(getResources().getString(R.string.chat_addfriend))) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("name", userName);
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_setting));
                FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout,
                        new FriendAddValidateFragement(), bundle);
            } else if (name.equals(getResources().getString(R.string.chat_history))) {
                Bundle bundle = new Bundle();
                bundle.putString("targetId", userId);
                bundle.putInt("type", type);
                bundle.putString("userName", userName);
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_setting));
                ActivityHelper.toAct(getActivity(), ChatRecordActivity.class, bundle);
            } else if (name.equals(getResources().getString(R.string.chat_clean_history))) {
                showCleanWarnDialog();
            } else if (name.equals(getResources().getString(R.string.chat_photo))) {
                List<ChatMessageEntity> entities = ChatUtil.queryChatAllPhotoMessageById(userInfo,
                        MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE, userId, getActivity(), name, "descending");
                ArrayList<String> ImageList = new ArrayList<>();
                // A null query result is treated as an empty list, so the photo screen still
                // opens, just with no images.
                if (entities == null) {
                    entities = new ArrayList<ChatMessageEntity>();
                }
                for (int i = 0; i < entities.size(); i++) {
                    String itemString = entities.get(i).getFilePath();
                    ImageList.add(itemString);
                }
                Intent intent = new Intent(getActivity(), ChatPhotoRecordActivity.class);
                // The photo screen opens without a camera entry, with a limit of 9 and the file
                // paths of every photo message in this chat.
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 9);
                intent.putExtra("select_count_mode", 0);
                intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
                intent.putStringArrayListExtra("ImagePath_ArrayListExtra", ImageList);
                getActivity().startActivity(intent);
            }
        }
    };

    private void showCleanWarnDialog() {
        // The dialog is built once and reused; its click handler reads userId at click time.
        if (cleanHistoryDialog == null) {
            BottomSelectView parentView = new BottomSelectView(getActivity());
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.clean_chat_history));
            parentView.addSelectItem(names, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the clear-history entry deletes messages, but the dialog is dismissed
                    // for any tap.
                    if (v.getTag().equals(getString(R.string.clean_chat_history))) {
                        ChatUtil.cleanAllChat(userId, userInfo.getUserId(), ChatSettingFragment.this.getActivity());
                    }
                    cleanHistoryDialog.dismiss();
                }
            });
            cleanHistoryDialog = new ChatBaseDialog(getActivity(), true, true);
            cleanHistoryDialog.setBodyView(parentView);
        }
        cleanHistoryDialog.showListDialog();
    }

    @Override
    public void getBroadcastReceiverMessage(String action, Object mode) {
        // Confirms that clearing the history finished, by reacting to the delete_all_chat
        // broadcast.
        if (action.equals("delete_all_chat")) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.clean_chat_history_sucess));
        }
        // A profile picture change refreshes the avatar shown on this screen.
        if (action.equals("modHead")) {
            settingView.upDateUserImgView();
        }
    }

    /**
     * Builds a one-entry list holding the current chat partner, used as the starting member list
     * for a new group chat.
     */
    private List<Map<String, Object>> getUserList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("name", userName);
        list.add(map);
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v == settingView.getAddMemberImageView()) {
            Bundle bundle = new Bundle();
            // The list is an ArrayList of HashMaps, both Serializable, so the cast lets it be
            // placed in the Bundle.
            bundle.putSerializable("userList", (Serializable) getUserList());
            bundle.putString("type", "createNewChat");
            bundle.putString("backDesc", getResources().getString(R.string.chat_setting));
            ActivityHelper.toAct(getActivity(), AddChatAct.class, bundle);
        } else if (v == settingView.getmTopbar().getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == settingView.getUserImgView()) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), userId);
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "user");
            bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), userName);
            bundle.putInt("replace", 1);
            RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(userId);
            // Relation defaults to 0 when no relation record exists for this user.
            int relation = 0;
            if (relationColleague != null) {
                relation = relationColleague.getRelation();
            }
            bundle.putString("userId", userId);
            // The profile fragment is told which container to use and what back label to show.
            bundle.putInt("resourceId", R.id.chart_fragment_layout);
            bundle.putString("backDesc", getResources().getString(R.string.chat));
            bundle.putInt("relation", relation);
            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout,
                    new PersonInformationFragment(), bundle);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}

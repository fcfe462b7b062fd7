package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.List;

/**
 * Adapter for the fixed header rows of the contacts tab. Each item is a JSONObject with the
 * optional keys unreadNum, icon, name and showcheckbox.
 */
public class ContatctsHeadListViewAdapter<T> extends AbstractListViewAdpapter<T> {
    public ContatctsHeadListViewAdapter(Context context, T data) {
        super(context, data);
    }

    private CallbackInterface noDisturbListener;

    public CallbackInterface getNoDisturbListener() {
        return noDisturbListener;
    }

    public void setNoDisturbListener(CallbackInterface noDisturbListener) {
        this.noDisturbListener = noDisturbListener;
    }

    /**
     * Prefix of the preference keys that hold this user's do-not-disturb and pin settings.
     */
    private String userid = "";

    public String getUserid() {
        return userid;
    }

    /**
     * Reloads both saved switch states for this user, defaulting to false. Call it before the rows
     * bind, because the rows read the cached fields.
     */
    public void setUserid(String userid) {
        this.userid = userid;

		user_noDisturb = SpUtils.getBoolean(context,
				getUserid() + MessageAction.noDisturb, false);
		user_setTop = SpUtils.getBoolean(context, getUserid()
				+ MessageAction.setTop, false);

	}

	@Override
	public void setDatas(T listviewdatas) {

		// Keeps the given list itself rather than a copy, then redraws.
		this.listview_data = (List) listviewdatas;
		notifyDataSetChanged();
	}

	public List<JSONObject> getData() {
		// This cast is unchecked, so it holds only while the items are JSONObjects.
		return (List<JSONObject>) getDatas();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tab_contacts_listview_item;
	}

	@Override
	public T getViewHolder(Context context, View contextView) {
		return (T) new ViewHolder(context, contextView);
	}

    private boolean leftIconIsVisable = true;

    public void setLeftIconVisiable(boolean isVisable) {
        this.leftIconIsVisable = isVisable;
    }

    private boolean changeNameTextView = false;
    private int changeTextSize;
    private int changeTextColor;

    public void setNameTextViewStyle(int textSize, int textColor) {
        changeNameTextView = true;
        this.changeTextColor = textColor;
        this.changeTextSize = textSize;
    }

    public class ViewHolder extends AbstractViewHolder {
        ImageView contatcs_icon;
        TextView contatcs_title_name;
        RelativeLayout message_number_background;
        TextView message_notice_number_text;
        CheckButton checkbox;

        public ViewHolder(Context context, View contextView) {
            super(contextView);
            this.context = context;
        }

        public void initUIView(View view) {

            contatcs_icon = (ImageView) view.findViewById(R.id.contatcs_icon);
            contatcs_title_name = (TextView) view.findViewById(R.id.contatcs_title_name);

            message_number_background = (RelativeLayout) view.findViewById(R.id.message_number_background);
            message_notice_number_text = (TextView) view.findViewById(R.id.message_notice_number_text);

            checkbox = (CheckButton) view.findViewById(R.id.cb_right_contacts);
        }

		public <T> void reSetData(T itemData) {
			this.data = (JSONObject) itemData;

			if (data.get("unreadNum") != null) {
				// unreadNum must be stored as an Integer, or the cast fails. A count of zero or
				// less hides the badge.
				int num = (Integer) data.get("unreadNum");
				if (num > 0) {
					message_number_background.setVisibility(View.VISIBLE);
					message_notice_number_text.setText(num + "");
				} else {
					message_number_background.setVisibility(View.GONE);
				}
			} else {
				message_number_background.setVisibility(View.GONE);
			}

			if (data.containsKey("icon")) {
				// icon holds a drawable resource id. If the key is missing, a recycled row keeps
				// its old image.
				int icon = data.getIntValue("icon");
				contatcs_icon.setImageResource(icon);
			}
            // The icon is only ever hidden here and never made visible again. Set the flag before
            // any row binds.
            if (!leftIconIsVisable) {
                contatcs_icon.setVisibility(View.GONE);
            }


            if (changeNameTextView) {
                // Zero counts as "not set". So a size of 0, or color 0 (fully transparent), is
                // never applied.
                if (changeTextSize != 0) contatcs_title_name.setTextSize(changeTextSize);
                if (changeTextColor != 0) contatcs_title_name.setTextColor(changeTextColor);

            }
            contatcs_title_name.setText(data.getString("name"));

            if (data.get("showcheckbox") != null) {
                boolean isshowCheckbox = data.getBooleanValue("showcheckbox");
                if (isshowCheckbox) {
                    checkbox.setVisibility(View.VISIBLE);

                    // The row name decides which setting the switch controls. name must be present
                    // whenever showcheckbox is true.
                    if (data.getString("name").equals("消息免打扰")) {
                        checkbox.setCheckState(user_noDisturb);
                        checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                            public void onStateChanged(boolean state) {
                                // Saves the state first. Then it reports 1 for on and 0 for off to
                                // the listener, if one is set, and by broadcast.
                                SpUtils.putBoolean(context, getUserid() + MessageAction.noDisturb, state);
                                int status;
                                if (state)
                                    status = 1;
                                else
                                    status = 0;
                                if (null != noDisturbListener)
                                    noDisturbListener.onCallback(status);
                                BusinessBroadcastUtils.sendBroadcast(context, MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS.getStringValue(), status);
                            }
                        });

                    } else if (data.getString("name").equals("置顶聊天")) {
                        // The pin state is only saved locally; no listener or broadcast is told.
                        checkbox.setCheckState(user_setTop);
                        checkbox.setOnStateChangeListener(new CheckButton.OnStateChangeListener() {
                            @Override
                            public void onStateChanged(boolean state) {
                                SpUtils.putBoolean(context, getUserid() + MessageAction.setTop, state);
                            }
                        });
                    }
                }
            }
        }

        Context context;
        JSONObject data;
    }

    /**
     * Filled by setUserid; both stay false until then.
     */
    boolean user_noDisturb = false;
    boolean user_setTop = false;

}

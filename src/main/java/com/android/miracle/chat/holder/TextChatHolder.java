/*
 * Displays a text message with its parsed content and effects, and turns touches into actions. A
 * single tap waits 500 ms and, unless a second tap comes, scans the text for web and phone links,
 * opening one directly or listing several. A double tap shows the text enlarged in a popup.
 * Holding for 500 ms fires the long-press menu with copy, delete and forward. Taps on the text go
 * through touchListener and taps on parentView through clickListener; both share lastDownTime and
 * isDoubleClick, so a tap on either counts toward a double tap. The three dialog fields block any
 * new popup while one is open.
 */
package com.android.miracle.chat.holder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DialogUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.app.coreutillib.R;
import com.lidroid.xutils.util.LogUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 聊天消息文本
 */
public class TextChatHolder extends ChatBaseHolder {

    //链接点击及重发的回调
    private static CallbackInterface webClickCallback;
    //网页点击事件
    public static final String OPEN_LINK = "openlink";

    private View contentView;
    /**
     * Confirmation dialog used by both openUrl and callPhone; each call replaces the one held
     * here.
     */
    private ChatBaseDialog askDialog;
    private PopupWindow showTextWindow;
    private ChatBaseDialog linksDialog;// 显示条目

    private EmojiconTextView chatText;
    /**
     * Uptime in ms of the last tap or touch-down, shared by both listeners.
     */
    private long lastDownTime;
    /**
     * Set when a second tap lands within 500 ms. Pending single-tap runnables read it when they
     * run, not when posted, so a later second tap cancels them.
     */
    private boolean isDoubleClick;

    /**
     * Static, so one callback serves every instance, both for resends and for opening links.
     */
    public static void setWebClickCallback(CallbackInterface webClickCallback) {
        TextChatHolder.webClickCallback = webClickCallback;
    }

    protected TextChatHolder(Context context, ChatMessageEntity messageEntity) {
        super(context, messageEntity);
    }

    @Override
    protected void embodyMessageToHolder() {
        designTextColor();
        String content = EffectionTextUtils.analysisContent(messageEntity);
        if (StringUtils.isBlank(content)) {
            chatText.setText("");
        } else {
            // Any earlier text is cleared first, then the content is set with the effects from
            // getEffectionCollection.
            if (!StringUtils.isBlank(chatText.getText().toString())) {
                chatText.setText("");
            }
            EffectionTextUtils.setTextEffection(context, chatText, content, getEffectionCollection());
        }
    }

    /**
     * Example: a tap at 1000 ms schedules checkLink for 1500 ms. A second tap at 1300 ms is 300 ms
     * later, under 500, so it sets isDoubleClick and calls showText. The runnable at 1500 ms then
     * sees the flag and skips checkLink.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long nowClickTime = SystemClock.uptimeMillis();
            if (nowClickTime - lastDownTime < 500L) {
                isDoubleClick = true;
                showText();
            } else {
                isDoubleClick = false;
            }
            lastDownTime = nowClickTime;
            if (!isDoubleClick) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDoubleClick) {
                            checkLink();
                        }
                    }
                }, 500L);
            }
        }
    };

    @Override
    protected View getChildView(ChatMessageEntity entity) {
        contentView = View.inflate(context, R.layout.chat_text_hoder_view,
                null);
        chatText = (EmojiconTextView) contentView.findViewById(R.id.chat_text_context);
        // The touch listener consumes every event on chatText, so its long click only fires
        // through performLongClick in that listener. parentView takes taps outside the text.
        chatText.setOnTouchListener(touchListener);
        chatText.setOnLongClickListener(longClickListener);

        parentView.setOnClickListener(clickListener);
        parentView.setOnLongClickListener(longClickListener);
        return contentView;
    }

    private void designTextColor() {
        MessageBaseEntity.MESSAGE_SOURCE_TYPE myType = messageEntity.getmSourceType();
        if (myType == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
            chatText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            chatText.setTextColor(context.getResources().getColor(R.color.text_other));
        }
    }

    @Override
    protected void failedOnClick() {
        // Marks the message as sending and shows progress, then hands the entity to the callback
        // for resending. Without a callback, the row stays in the sending state.
        errorImg.setVisibility(View.GONE);
        messageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
        progressBar.setVisibility(View.VISIBLE);
        if (webClickCallback != null) {
            webClickCallback.onCallback(messageEntity);
        }
    }

    private View.OnClickListener copyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            copyText();
        }
    };

    /**
     * Copies the plain analysed content, without effects. It uses the ClipData clipboard on API 11
     * and later and the older text clipboard below that, then closes the menu dialog.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyText() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {// 如果版本不低于3.0
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null,
                    EffectionTextUtils.analysisContent(messageEntity));
            cm.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(EffectionTextUtils.analysisContent(messageEntity));
        }

        closeDialog();
    }

    @Override
    protected View getSelectItemView() {
        // Labels and listeners are matched by position: copy, delete, forward.
        ArrayList<String> val = new ArrayList<String>();
        val.add("复制");
        val.add("删除");
        val.add("转发");
        ArrayList<View.OnClickListener> listener = new ArrayList<View.OnClickListener>();
        listener.add(copyClick);
        listener.add(deleteMsgClick);
        listener.add(forwardClick);
        initRemoveBackItem(val, listener);
        SelectItemListView parentView = new SelectItemListView(context);
        parentView.addSelectItem(val, listener);
        return parentView;
    }

    private void showText() {
        // Returns early while any of the three dialogs is showing. Otherwise it builds a 30 sp
        // black-on-white text view with the same effects and shows it through DialogUtils,
        // closable by touching outside.
        if ((askDialog != null && askDialog.isShowing())
                || (linksDialog != null && linksDialog.isShowing())
                || (showTextWindow != null && showTextWindow.isShowing())) {
            return;
        }
        EmojiconTextView txt = new EmojiconTextView(context);
        txt.setTextSize(30);
        txt.setBackgroundColor(Color.WHITE);
        txt.setTextColor(Color.BLACK);
        txt.setGravity(Gravity.CENTER);
        String content = EffectionTextUtils.analysisContent(messageEntity);
        EffectionTextUtils.setTextEffection(context, txt, content, effectionCollection);
        DialogReqBean dialogReq = new DialogReqBean(txt);
        dialogReq.setBackgroundColorId(R.color.white);
        dialogReq.setTouchBackClose(true);
        showTextWindow = DialogUtils.showDialog(context, dialogReq);
    }

    /**
     * 从文本中提取出的手机号码或者网页链接
     */
    private class LinkEntity {
        /**
         * 链接类型(包括：电话、网站)
         */
        private String type;
        /**
         * 链接内容
         */
        private String link;

        /**
         * The type label is both shown in the list and compared by openLinkFromEntity to choose
         * the action.
         */
        public LinkEntity(String type, String link) {
            this.type = type;
            this.link = link;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 显示可操作的链接的列表
     */
    private class LinkAdapter extends BaseAdapter {

        private List<LinkEntity> links;

        public LinkAdapter(List<LinkEntity> links) {
            this.links = links;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return links == null ? 0 : links.size();
        }

        @Override
        public Object getItem(int position) {
            return links.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, reused when a convertView is passed in.
            if (convertView == null) {
                convertView = new TextView(context);
            }
            LinkEntity entity = links.get(position);
            TextView tv = (TextView) convertView;
            tv.setText(String.format("%s：%s", entity.getType(), entity.getLink()));
            tv.setTextSize(18);
            tv.setPadding(30, 30, 30, 30);
            // Each row carries its entity so the item click handler can read it back from the
            // view.
            tv.setTag(entity);
            return convertView;
        }

    }

    /**
     * Armed on a single touch-down and cleared by a quick lift or a cancel. The delayed runnable
     * fires the long click only while this is still set.
     */
    private boolean longClick;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                // Example: a down at 0 arms longClick and posts a check for 500. A lift at 200 is
                // within 500, so longClick is cleared and checkLink is posted for 700. A second
                // down at 400 is under 500 ms after the first, so it marks a double tap and arms
                // no long press. Its lift at 450 calls showText, and the checkLink at 700 is
                // skipped.
                case MotionEvent.ACTION_DOWN:
                    long nowDownTime = SystemClock.uptimeMillis();
                    if (nowDownTime - lastDownTime < 500L) {
                        isDoubleClick = true;
                    } else {
                        isDoubleClick = false;
                    }
                    lastDownTime = nowDownTime;
                    if (!isDoubleClick) {
                        longClick = true;
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (longClick) {
                                    v.performLongClick();
                                    longClick = false;
                                }
                            }
                        }, 500);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A lift more than 500 ms after the down ends a held press whose long click
                    // has already fired, so nothing more happens.
                    if ((SystemClock.uptimeMillis() - lastDownTime) <= 500) {
                        longClick = false;
                        if (!isDoubleClick) {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDoubleClick) {
                                        checkLink();
                                    }
                                }
                            }, 500);
                        } else {
                            showText();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    longClick = false;
                    break;
            }
            // Consuming every event keeps the framework's own click and long-click detection off
            // this view.
            return true;
        }

    };

    /**
     * Does nothing while any dialog is open. URL matches are collected first, then phone matches
     * that pass checkPhone. No match does nothing, one match opens at once, and more than one
     * opens a list dialog.
     */
    private void checkLink() {
        if ((askDialog != null && askDialog.isShowing())
                || (linksDialog != null && linksDialog.isShowing())
                || (showTextWindow != null && showTextWindow.isShowing())) {
            return;
        }
        List<LinkEntity> links = new ArrayList<LinkEntity>();
        String content = EffectionTextUtils.analysisContent(messageEntity);
        Matcher urlM = EmojiconTextView.URL_P.matcher(content);
        while (urlM.find()) {
            LinkEntity linkEntity = new LinkEntity("网站", urlM.group());
            links.add(linkEntity);
        }

        Matcher phoneM = EmojiconTextView.PHONE_P.matcher(content);
        while (phoneM.find()) {
            String phone = phoneM.group();
            if (EmojiconTextView.checkPhone(phone)) {
                LinkEntity entity = new LinkEntity("电话", phone);
                links.add(entity);
            }
        }

        if (links.size() == 1) {
            LinkEntity entity = links.get(0);
            openLinkFromEntity(entity);
        } else if (links.size() > 1) {
            ListView lv = new ListView(context);
            lv.setAdapter(new LinkAdapter(links));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The entity comes from the tag that getView set on the row.
                    LinkEntity entity = (LinkEntity) view.getTag();
                    openLinkFromEntity(entity);
                    if (linksDialog != null && linksDialog.isShowing()) {
                        linksDialog.dismiss();
                    }
                }
            });

            linksDialog = new ChatBaseDialog(context, true, true, true,
                    "查找到该消息中包含以下链接", false, null, false, null);
            linksDialog.setTitleSize(18);
            linksDialog.setLineWidth(5);
            linksDialog.setLineColor(Color.parseColor("#00BFFF"));
            linksDialog.setBodyView(lv);
            linksDialog.show();
        }
    }

    /**
     * Types other than the two labels are ignored.
     */
    private void openLinkFromEntity(LinkEntity entity) {
        String type = entity.getType();
        if ("网站".equals(type)) {
            openUrl(entity.getLink());
        } else if ("电话".equals(type)) {
            callPhone(entity.getLink());
        }
    }

    /**
     * 打开指定链接
     *
     * @param url
     */
    private void openUrl(final String url) {
        // A null or empty URL is only logged and no dialog appears.
        if (url == null || "".equals(url)) {
            LogUtils.e("url为空值或空字符串");
        } else {
            askDialog = new ChatBaseDialog(context, true, true, true, "是否打开该网页",
                    true, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String completeUrl;
                    if (!url.startsWith("http")) {
                        completeUrl = "http://" + url;
                    } else {
                        completeUrl = url;
                    }
                    // Without a callback nothing is opened, though the dialog still closes.
                    if (webClickCallback != null) {
                        webClickCallback.onCallback(OPEN_LINK, completeUrl);
                    }
                    // Dismisses whatever dialog the field holds at click time.
                    if (askDialog != null && askDialog.isShowing()) {
                        askDialog.dismiss();
                    }
                }
            }, true, null);
            askDialog.setTitleSize(17);
            askDialog.setBodyText(url, 17);
            askDialog.show();
        }
    }

    /**
     * 拨打电话
     *
     * @param phone
     */
    private void callPhone(final String phone) {
        if (phone == null || "".equals(phone)) {
            LogUtils.e("phone为空值或空字符串");
        } else {
            askDialog = new ChatBaseDialog(context, true, true, true, "是否拨打该电话号码",
                    true, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                    if (askDialog != null && askDialog.isShowing()) {
                        askDialog.dismiss();
                    }
                }
            }, true, null);
            askDialog.setTitleSize(17);
            askDialog.setBodyText(phone, 17);
            askDialog.show();
        }
    }
}

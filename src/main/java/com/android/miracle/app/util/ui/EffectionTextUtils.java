/*
 * Renders chat text in a TextView, turning bracketed tags such as [smile] into inline images when
 * a map gives them a drawable resource, and extracts display text from message entities. Both
 * render methods split the text at each "[" and rebuild it piece by piece with append, so
 * setTextEffection adds to whatever the view already shows, while replace clears it first. Tags
 * with no entry, or whose bitmap cannot be loaded, are appended as plain text.
 */
package com.android.miracle.app.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.widget.TextView;

import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.holder.ChatBaseHolder;

import java.util.Map;

/**
 * 将text文本中拥有表情的标签 【av】,显示成对应的图案文件
 *
 */
public class EffectionTextUtils {
    private EffectionTextUtils() {
    }

    /**
     * 得到表情对应的图片
     *
     * @param context
     * @param textview  要设置为表情字符的textview
     * @param text      要显示的文本
     * @param effection 表情标签与其对应的图片资源id
     */
    public static void setTextEffection(Context context, TextView textview, CharSequence text, Map<String, Integer> effection) {

        String content = text.toString();
        // Only text containing "[" is parsed; otherwise it replaces the view's text unchanged.
        int startIndex = content.indexOf("[");
        if (startIndex >= 0) {
            int endIndex = content.indexOf("]");
            // The first "]" must sit at index 2 or later; e.g. "a]b[c]" has it at 1, so the whole
            // text is set as is.
            if (endIndex > 1) {

                // Piece 0 is the text before the first "["; each later piece began right after a
                // "[". For "hi[smile]there" the pieces are "hi" and "smile]there".
                String[] contents = content.split("\\[");

                for (int n = 0; n < contents.length; n++) {
                    String data = contents[n];
                    // 如果含有]结束标签，则表情相关，需要转图片
                    if (n > 0 && data.contains("]")) {
                        // The -1 limit keeps trailing empty strings; "smile]there" gives ["smile",
                        // "there"], rebuilt into the key "[smile]" plus the trailing "there".
                        String[] endStrs = data.split("\\]", -1);
                        data = "[" + endStrs[0] + "]";
                        Integer resourceId = effection.get(data);
                        // 没找到对应的图片标签，作为普通字符处理
                        if (resourceId == null) {
                            textview.append(data);
                            if (endStrs.length > 1) {
                                for (int i = 1; i < endStrs.length; i++) {
                                    textview.append(endStrs[i]);
                                }
                            }
                        } else {
                            // A null bitmap falls back to the literal tag text followed by the
                            // rest of the piece.
                            Bitmap bitmap = ImageOprateUtils.getBitmap(resourceId, context);
                            if (bitmap != null) {

                                SpannableString spannableString = new SpannableString(data);
                                // The key starts with "[" and its only "]" is last, so the span
                                // covers the whole key, from 0 to its length.
                                int start = data.indexOf('[');
                                int end = data.indexOf(']') + 1;

                                ImageOprateUtils.setMySpan(context, bitmap, spannableString, start, end);
                                textview.append(spannableString);
                                if (endStrs.length > 1) {
                                    for (int i = 1; i < endStrs.length; i++) {
                                        textview.append(endStrs[i]);
                                    }
                                }
                            } else {
                                textview.append(data);
                                for (int i = 1; i < endStrs.length; i++) {
                                    textview.append(endStrs[i]);
                                }
                            }
                        }
                    } else {
                        // Piece 0, and any later piece without "]", is appended as is.
                        textview.append(data);
                    }
                }
            } else {
                textview.setText(text);
            }
        } else {
            textview.setText(text);
        }
    }


    /**
     * 得到添加表情的图片，回复信息
     *
     * @param context
     * @param textview    要设置为表情字符的textview
     * @param text        要显示的文本
     * @param insert      是否将用户信息插入
     * @param insertTxt   回复用户
     * @param color       插入文字的颜色
     * @param effection   表情标签与其对应的图片资源id
     */
    public static void replace(Context context, TextView textview, CharSequence text, boolean insert,
                               String insertTxt, String color, Map<String, Integer> effection) {
        // Only non-blank current text is cleared; blank incoming text then leaves the view without
        // new content.
        if (!StringUtils.isBlank(textview.getText().toString())) {
            textview.setText("");
        }
        if (!StringUtils.isBlank(text)) {
            String content = text.toString();
            int startIndex = content.indexOf("[");
            if (startIndex >= 0) {
                //是否插入回复说明

                if (insert) {
                    // The reply prefix is set first, colored by wrapping it in a font tag parsed
                    // by Html.fromHtml, and the message pieces are appended after it.
                    textview.setText(Html
                            .fromHtml("<font color=" + color + ">"
                                    + insertTxt
                                    + "</font>"));
                }

                int endIndex = content.indexOf("]");
                // Same index rule as setTextEffection: without a "]" at index 2 or later, the
                // prefix (if any) is set and the raw text is appended.
                if (endIndex > 1) {

                    String[] contents = content.split("\\[");

                    for (int n = 0; n < contents.length; n++) {
                        String data = contents[n];
                        // 如果含有]结束标签，则表情相关，需要转图片
                        if (n > 0 && data.contains("]")) {
                            String[] endStrs = data.split("\\]", -1);
                            data = "[" + endStrs[0] + "]";
                            // Tags are looked up in the shared ChatBaseHolder.effectionCollection
                            // map.
                            Integer resourceId = ChatBaseHolder.effectionCollection.get(data);
                            // 没找到对应的图片标签，作为普通字符处理
                            if (resourceId == null) {
                                textview.append(data);
                                if (endStrs.length > 1) {
                                    for (int i = 1; i < endStrs.length; i++) {
                                        textview.append(endStrs[i]);
                                    }
                                }
                            } else {
                                Bitmap bitmap = ImageOprateUtils.getBitmap(resourceId, context);
                                if (bitmap != null) {

                                    SpannableString spannableString = new SpannableString(data);
                                    int start = data.indexOf('[');
                                    int end = data.indexOf(']') + 1;
                                    float ScalePercent = 0.5f;
                                    // The extra 0.5 argument is the only difference from the span
                                    // call in setTextEffection.
                                    ImageOprateUtils.setMySpan(context, bitmap, spannableString, start, end, ScalePercent);
                                    textview.append(spannableString);
                                    if (endStrs.length > 1) {
                                        for (int i = 1; i < endStrs.length; i++) {
                                            textview.append(endStrs[i]);
                                        }
                                    }
                                } else {
                                    textview.append(data);
                                    for (int i = 1; i < endStrs.length; i++) {
                                        textview.append(endStrs[i]);
                                    }
                                }
                            }
                        } else {
                            textview.append(data);
                        }
                    }
                } else {
                    if (insert) {
                        textview.setText(Html
                                .fromHtml("<font color=" + color + ">"
                                        + insertTxt
                                        + "</font>"));
                        textview.append(text);
                    } else {
                        textview.setText(text);
                    }
                }
            } else {
                // With no "[" at all, the text is shown whole, after the colored prefix when
                // insert is set.
                if (insert) {
                    textview.setText(Html
                            .fromHtml("<font color=" + color + ">"
                                    + insertTxt
                                    + "</font>"));
                    textview.append(text);
                } else {
                    textview.setText(text);
                }
            }
        }
    }

    /**
     * 解析数据结构，转换为相应的信息
     *
     * @param entity
     * @return
     */
    public static String analysisContent(MessageBaseEntity entity) {
        // A null entity or blank content yields an empty string.
        if (entity == null) return "";
        String str = entity.getMessageContent();
        String result = "";
        if (StringUtils.isBlank(str))
            return result;
        result = str;
        // Only group notices are trimmed; other types return the content unchanged.
        if (entity.getChatObjectType().equals(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE)) {
            // 含有回复成员，如：@张三:信息；否则是普通的信息
            if (result.contains("@") && result.contains(":")) {
                //先获取第一个冒号的下标
                int start = result.indexOf(":") + 1;
                // Drops everything through the first colon, so "@user:hello" becomes "hello".
                result = result.substring(start);
            }
        }

        return result;
    }
}

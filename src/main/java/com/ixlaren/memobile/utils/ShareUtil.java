/*
 * Collects shared content into a ShareBean that holds four lists: plain text, HTML text, file
 * paths and caller-parsed intent data. parserClipData reads every ClipData item, parseExtra reads
 * the standard share extras of a Bundle, and buildShareBean assembles a bean from lists the caller
 * already has. The two parsing methods turn each file URI into a path through PathUtils before
 * storing it, and size counts entries across all four lists rather than shared items.
 */
package com.ixlaren.memobile.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * 处理ClipData
     */
    public static <T> ShareBean<T> parserClipData(Context context, ClipData clipData, IntentParser<T> intentParser) {
        ShareBean<T> shareBean = new ShareBean<>();
        // One item can feed several lists; for example, an item with both text and a URI adds one
        // entry to each list and counts 2 in size().
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);

            CharSequence textData = item.getText();
            if (!TextUtils.isEmpty(textData)) {
                shareBean.mTextDataList.add(textData);
            }

            String htmlTextData = item.getHtmlText();
            if (!TextUtils.isEmpty(htmlTextData)) {
                shareBean.mHtmlTextDataList.add(htmlTextData);
            }

            Uri uri = item.getUri();
            if (uri != null) {
                // The URI is stored as the path PathUtils resolves for it, not as the URI itself.
                String uriData = PathUtils.INSTANCE.retrieveFilePath(context, uri);
                shareBean.mUriDataList.add(uriData);
            }

            Intent dataIntent = item.getIntent();
            // Intent data is kept only when a parser is given and returns non-null; without a
            // parser, item intents are skipped.
            if (dataIntent != null && intentParser != null) {
                T intentData = intentParser.parserIntent(dataIntent);
                if (intentData != null) {
                    shareBean.mIntentDataList.add(intentData);
                }
            }
        }
        return shareBean;
    }

    /**
     * 处理 包含文件的Intent
     */
    public static <T> ShareBean<T> parseExtra(Context context, Bundle extras) {
        ShareBean<T> shareBean = new ShareBean<>();
        CharSequence textData = extras.getCharSequence(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(textData)) {
            shareBean.mTextDataList.add(textData);
        }
        String htmlTextData = extras.getString(Intent.EXTRA_HTML_TEXT);
        if (!TextUtils.isEmpty(htmlTextData)) {
            shareBean.mHtmlTextDataList.add(htmlTextData);
        }
        // EXTRA_STREAM holds one Uri for single sends and a list for multiple sends; any other
        // type is ignored.
        Object streamData = extras.get(Intent.EXTRA_STREAM);

        if (streamData != null) {
            List<Uri> dataList = new ArrayList<>();
            if (streamData instanceof Uri) {
                Uri data = (Uri) streamData;
                dataList.add(data);
            } else if (streamData instanceof ArrayList) {
                // The cast is unchecked: the elements are assumed to be Uri and are passed to
                // PathUtils as such.
                ArrayList<Uri> data = (ArrayList<Uri>) streamData;
                dataList.addAll(data);
            }
            for (Uri uri : dataList) {
                String uriData = PathUtils.INSTANCE.retrieveFilePath(context, uri);
                shareBean.mUriDataList.add(uriData);
            }

        }

        // The intent data list stays empty here, since extras have no parser step.
        return shareBean;
    }

    /**
     * 构建ShareBean
     */
    public static ShareBean<?> buildShareBean(List<CharSequence> textDataList, List<String> htmlTextDataList, List<String> uriDataList, List<?> intentDataList) {
        // Null lists are skipped, and entries are copied into the bean's own lists, so later
        // changes to the given lists do not reach it.
        ShareBean<Object> shareBean = new ShareBean<>();
        if (textDataList != null) {
            shareBean.mTextDataList.addAll(textDataList);
        }
        if (htmlTextDataList != null) {
            shareBean.mHtmlTextDataList.addAll(htmlTextDataList);
        }
        if (uriDataList != null) {
            shareBean.mUriDataList.addAll(uriDataList);
        }
        if (intentDataList != null) {
            shareBean.mIntentDataList.addAll(intentDataList);
        }
        return shareBean;
    }

    /**
     * 自定义intent 解析器
     *
     * @param <T> 目标类型
     */
    public interface IntentParser<T> {

        /**
         * 把 intent 解析成free类型的
         */
        T parserIntent(Intent intent);
    }

    /**
     * 分享的实体类
     *
     * @param <T> 自定义类型
     */
    public static class ShareBean<T> {
        private final List<CharSequence> mTextDataList = new ArrayList<>();
        private final List<String> mHtmlTextDataList = new ArrayList<>();
        private final List<String> mUriDataList = new ArrayList<>();
        private final List<T> mIntentDataList = new ArrayList<>();

        /**
         * The constructor is private, so instances come only from ShareUtil's static methods.
         */
        private ShareBean() {
        }

        /**
         * 获取纯文本列表
         */
        public List<CharSequence> getTextDataList() {
            // Returns the live list; changes made through it change size() and isEmpty().
            return mTextDataList;
        }

        /**
         * 获取Html文本列表
         */
        public List<String> getHtmlTextDataList() {
            return mHtmlTextDataList;
        }

        /**
         * 获取文件列表
         */
        public List<String> getUriDataList() {
            return mUriDataList;
        }

        /**
         * 获取intent data列表
         */
        public List<T> getIntentDataList() {
            return mIntentDataList;
        }

        /**
         * 判断目前的ShareBean 是否为空
         *
         * @return true 为空，false 不为空
         */
        public boolean isEmpty() {
            return size() == 0;
        }

        /**
         * 目前有多少过分享数据
         *
         * @return 返回 分享的数据大小
         */
        public int size() {
            return mTextDataList.size() + mHtmlTextDataList.size() + mUriDataList.size() + mIntentDataList.size();
        }

    }
}

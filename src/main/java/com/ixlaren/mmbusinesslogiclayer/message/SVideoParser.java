/*
 * Handles short video messages by adding duration and frame size to the attachment fields that
 * RawParser builds. When sending, duration and size are read from the file itself through
 * MediaMetadataRetriever, with the duration stored in seconds. When reading, either the legacy
 * millisecond key or the current seconds key is accepted, while untransformed writes only the
 * current key.
 */
package com.ixlaren.mmbusinesslogiclayer.message;

import android.media.MediaMetadataRetriever;

import com.ixlaren.message.model.Message;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.mmbusinesslogiclayer.message.bean.VideoFileBean;

import java.util.Map;

/**
 * @description: 小视频
 */
public class SVideoParser extends RawParser<VideoFileBean> {
    private static final String SVIDEO_TYPE = "[小视频]";
    /**
     * Only read, never written: untransformed stores the duration under VIDEO_LENGTH.
     */
    private static final String WRONG_VIDEO_LENGTH = "vediolength";
    private static final String VIDEO_LENGTH = "videolength";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    @Override
    public MsgType getMsgType() {
        return MsgType.SMALL_VIDEO;
    }

    @Override
    public String buildSessionDisplay(Message message) {
        return displayGroupAndCallbackIfNeed(message, SVIDEO_TYPE);
    }

    @Override
    public String buildDisplaySession(ChatBean chatBean) {
        return displayGroupAndCallbackIfNeed(chatBean, SVIDEO_TYPE);
    }

    @Override
    public Map<String, Object> buildSendContent(SimpleMap params) {
        // The base fields come first; the metadata read below is added to that same map.
        Map<String, Object> content = build(params);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(params.getString(RAW_PATH));
            long durationTime = 0;
            String dutation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports milliseconds and integer division gives whole seconds, so 2500
            // becomes 2; a missing duration stays 0.
            if (dutation != null) durationTime = Long.parseLong(dutation) / 1000;
            String videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            content.put(VIDEO_LENGTH, durationTime);
            // Width and height are stored as the strings the retriever returns, and either may be
            // null.
            content.put(WIDTH, videoWidth);
            content.put(HEIGHT, videoHeight);
            return content;
        } finally {
            // The retriever is released on every exit, including when reading metadata throws;
            // errors from release itself are swallowed so they cannot replace the returned map or
            // the first exception.
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public VideoFileBean transform(Map<String, Object> content) {
        SimpleMap map = new SimpleMap(content);
        VideoFileBean bean = super.transform(content);
        // 旧格式是{"vediolength": "291313"},长度是毫秒
        int videoLength = (int)map.getDouble(WRONG_VIDEO_LENGTH);
        // A legacy value of zero or less falls back to the seconds key; otherwise the milliseconds
        // are cut to whole seconds, so 291313 becomes 291.
        if(videoLength <= 0) {
            videoLength = (int)map.getDouble(VIDEO_LENGTH); // 新格式是{"videolength": "10"},长度是s
        } else {
            videoLength /= 1000;   //转换为s
        }
        bean.setVideoDuration(videoLength);
        bean.setVideoWidth((int) map.getDouble(WIDTH));
        bean.setVideoHeight((int) map.getDouble(HEIGHT));
        return bean;
    }

    @Override
    public Map<String, Object> untransformed(VideoFileBean bean) {
        Map<String, Object> map = super.untransformed(bean);
        map.put(VIDEO_LENGTH, bean.getVideoDuration());
        map.put(WIDTH, bean.getVideoWidth());
        map.put(HEIGHT, bean.getVideoHeight());
        return map;
    }

    @Override
    protected VideoFileBean newInstance() {
        return new VideoFileBean();
    }
}

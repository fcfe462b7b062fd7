/*
 * Lists the kinds of chat message, each paired with a fixed integer code and a description.
 * BaseEnum reads both through getCode and getDesc, so a stored code maps to one constant.
 */
package com.ixlaren.message.service;

import com.ixlaren.common.BaseEnum;

public enum MsgType implements BaseEnum<Integer> {
    /**
     * 提示信息
     */
    TIPS(1, "提示信息"),
    /**
     * txt文本
     */
    TXT(2, "txt文本"),
    /**
     * img图片
     */
    IMG(3, "img图片"),
    /**
     * audio录制语音
     */
    AUDIO(4, "audio录制语音"),
    /**
     * 地理位置
     */
    POSITION(5, "地理位置"),
    /**
     * 普通文件
     */
    FILE(6, "普通文件"),
    /**
     * richTextLink文字图片混排内含链接
     */
    RICH_TEXT(7, "richTextLink文字图片混排内含链接"),
    /**
     * 小视频
     */
    VIDEO(8, "小视频"),
    /**
     * 窗口震动
     */
    SHAKE(9, "窗口震动"),
    /**
     * 撤回消息
     */
    RETRACT(10, "撤回消息")

    ;

    private int code;
    private String desc;

    MsgType(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Boxes the primitive code into an Integer to satisfy BaseEnum<Integer>; codes run 1 to 10 in
     * declaration order.
     */
    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

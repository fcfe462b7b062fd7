/*
 * Carries one pick action and its payload through EventBus from a list item to ImagePickerView.
 */
package com.taltetec.imagepickerlib.b;

public class PickEvent {

    private PickAction action;
    private Object data;

    public PickEvent(PickAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    public PickAction getAction() {
        return action;
    }

    /**
     * Unchecked cast: the caller picks T, and a mismatch throws ClassCastException where the
     * result is assigned.
     */
    public <T> T getData() {
        return (T) data;
    }

    public enum PickAction {
        PICK,           // 选择图片意图
        UNPICK,        // 不选择图片意图
        FILE_CLICK      // 点击文件意图
    }
}

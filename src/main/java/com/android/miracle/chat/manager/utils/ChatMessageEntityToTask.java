/*
 * Builds the TaskBean key for a chat message so that its transfer can be found in TaskManager.
 * Sent messages become uploads to the shared upload address, keyed by the peer's target id;
 * received messages become downloads, keyed by the sender's user id.
 */
package com.android.miracle.chat.manager.utils;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.bean.TaskBean;

/**获取消息队列管理bean
 */
public class ChatMessageEntityToTask {
    public static TaskBean chatMessageTurnTask(ChatMessageEntity entity){
        TaskBean taskBean = new TaskBean();
        // Any other source type leaves isUpload false and url and targetId null.
        switch (entity.getmSourceType()) {
            case SEND:{
                taskBean.setUpload(true);
                taskBean.setUrl(ChatMessageEntity.getUpload_address());
                taskBean.setTargetId(entity.getTargetId());
                break;
            }
            case RECEIVER:{
                taskBean.setUpload(false);
                taskBean.setUrl(ChatMessageEntity.getDownload_address());
                taskBean.setTargetId(entity.getUserId());
                break;
            }
        }
        taskBean.setChoseTime(entity.getTime());
        // A blank media id becomes "", so fileName is never null here, which equals and hashCode
        // depend on.
        if(StringUtils.isBlank(entity.getMediaId())){
            taskBean.setFileName("");
        }else{
            taskBean.setFileName(entity.getMediaId());
        }
        return taskBean;
    }
}

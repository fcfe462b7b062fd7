/*
 * Callbacks a media chat screen implements to show elapsed chat time and to keep its member list
 * in step as named users are added, updated or removed, with or without a surface view.
 */
package com.ixlaren.memobile.voiplib.interf;

import android.view.SurfaceView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.voiplib.CallFlag;

public interface IMediaChatUIBusiness {

    /**
     * 更新计时
     */
    void onChattingTimeUpdate(long chattingTime);

    /**
     * 添加会议成员
     */
    void addMeetingMember(NamedUser namedUser, VoipType voipType, boolean isMute);

    /**
     * 添加会议成员
     */
    void addMeetingMember(SurfaceView surfaceView, NamedUser namedUser, CallFlag callFlag, VoipType voipType, boolean isMute);

    /**
     * 更新会议成员
     */
    void updateMeetingMember(NamedUser namedUser, CallFlag callFlag, VoipType voipType);

    /**
     * 移除会议成员
     */
    void removeMeetingMember(NamedUser namedUser);

}

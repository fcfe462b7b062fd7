/*
 * Groups the MVP pieces of the calling screen: an empty model, a view with two outcomes (close the
 * screen or move to chat), and a presenter with entry points to start and hang up a call.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.IPatternModel
import com.ixlaren.memobile.pattern.IPatternPresenter
import com.ixlaren.memobile.pattern.IPatternView

interface CallingContract {
    class Model : IPatternModel

    interface View : IPatternView<Presenter> {
        /**
         * 挂断，取消Voip Calling界面
         * @param refuse 之前是否是被对方拒绝了
         * @param ex 异常
         */
        fun cancelCallView(refuse: Boolean, ex: Throwable?)

        /**
         * 跳转到聊天的UI界面
         */
        fun toChattingView()
    }

    interface Presenter : IPatternPresenter {
        /**
         * The argument order differs from onHangupCallClicked: here voipMediaType comes before
         * voipType.
         */
        fun initData(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            participants: List<NamedUser>,
            voipMediaType: String,
            voipType: String
        )

        fun onHangupCallClicked(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            voipType: String,
            voipMediaType: String,
            participants: List<NamedUser>
        )

    }
}

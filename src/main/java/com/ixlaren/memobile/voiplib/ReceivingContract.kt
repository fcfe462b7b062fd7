/*
 * The incoming-call screen's contract. The presenter gets the call's details on setup, accept and
 * refuse, with media type and call type as strings. It answers through the view: it switches to
 * the chat screen, shows or hides a loading state while accepting, or reports that the call was
 * cancelled by either side.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.pattern.IPatternModel
import com.ixlaren.memobile.pattern.IPatternPresenter
import com.ixlaren.memobile.pattern.IPatternView

/** The (older) incoming-call screen: ring, then accept or refuse. */
interface ReceivingContract {
    class Model : IPatternModel

    interface View : IPatternView<Presenter> {
        fun toChattingView()

        fun showAcceptingLoadingView()

        fun dismissAcceptingLoadingView()

        /** The caller hung up. */
        fun canceledBySource()

        /**
         * Used both when this user refused and when accepting failed.
         */
        fun canceledBySelf()
    }

    interface Presenter : IPatternPresenter {
        fun initData(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            participants: List<NamedUser>,
            voipMediaType: String,
            voipType: String
        )

        fun onAcceptClicked(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            participants: List<NamedUser>,
            voipMediaType: String,
            voipType: String
        )

        fun onRefuseClicked(
            callId: String,
            source: NamedUser,
            target: NamedUser,
            self: NamedUser,
            participants: List<NamedUser>,
            voipMediaType: String,
            voipType: String
        )
    }
}

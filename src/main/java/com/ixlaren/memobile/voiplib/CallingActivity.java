/*
 * Screen shown while a VoIP call is being placed: it shows the target's name and head image, loops
 * a ring tone until paused, and offers mute, hands-free and hang-up controls. Its call data
 * arrives in the @Autowired fields filled by CallingActivity$$XRouter$$Autowired. That data is
 * passed unchanged to CallingPresenter, which answers through toChattingView or cancelCallView;
 * both of these finish the screen.
 */
package com.ixlaren.memobile.voiplib;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.annotations.Autowired;
import com.ixlaren.annotations.XRoute;
import com.ixlaren.memobile.LogsKt;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.pattern.PatternActivity;
import com.ixlaren.memobile.voiplib.engine.VoipClient;
import com.ixlaren.memobile.voiplib.manager.RingPhoneManager;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

import java.util.List;

@Deprecated
@XRoute(path = "/voip/ui/calling")
public class CallingActivity extends PatternActivity<CallingContract.Presenter> implements CallingContract.View {
    @BindView(R.id.mIvUser)
    ImageView mIvUser;
    @BindView(R.id.mTvName)
    TextView mTvName;
    @BindView(R.id.mBtnMute)
    CheckBox mBtnMute;
    @BindView(R.id.mBtnHandsFree)
    CheckBox mBtnHandsFree;
    @BindView(R.id.mBtnCancel)
    StateChangedButton mBtnCancel;
    /**
     * Marked required, but the injector only logs a missing value, so these fields can still be
     * null by the time initViews runs.
     */
    @Autowired(required = true)
    NamedUser source;
    @Autowired(required = true)
    NamedUser target;
    @Autowired(required = true)
    NamedUser self;
    @Autowired(required = true)
    String voipType;
    @Autowired(required = true)
    String voipMediaType;
    @Autowired(required = true)
    String callId;
    @Autowired(required = true)
    List<NamedUser> participants;
    @Autowired(required = true)
    TypedImageService typedImageService;

    @Override
    protected boolean autoWired() {
        return true;
    }

    @Override
    protected CallingContract.Presenter initPresenter() {
        return new CallingPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.voiplib_view_calling_out);
    }


    @Override
    protected void initViews() {
        // target and typedImageService are dereferenced here, so a null left by injection throws
        // NullPointerException.
        mTvName.setText(target.getName());
        typedImageService.loadUserHeadImg(mIvUser, target, VoipType.Companion.from(voipType), false);
        // The looping ring keeps playing until onPause calls stopRing.
        RingPhoneManager.get().init(this)
                .setLoop(true)
                .playRing();
    }

    @Override
    protected void initListener() {
        // Only swaps the background icon; nothing in this listener changes the audio.
        mBtnMute.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int res = isChecked ? R.drawable.voiplib_ic_voip_voiceban_off : R.drawable.voiplib_ic_voip_voiceban_on;
            mBtnMute.setBackgroundResource(res);
        });
        mBtnHandsFree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleSpeaker(this);
            int res = isChecked ? R.drawable.voiplib_ic_voip_speaker_on : R.drawable.voiplib_ic_voip_speaker_off;
            mBtnHandsFree.setBackgroundResource(res);
        });
        mBtnCancel.setOnClickListener((view) -> {
            // Every call field goes to the presenter on each click; the screen does not finish
            // here and waits for cancelCallView or toChattingView.
            getIPresenter().onHangupCallClicked(callId, source, target, self, voipType, voipMediaType, participants);
        });
    }

    @Override
    protected void initData() {
        // The argument order differs from onHangupCallClicked: here participants comes before
        // voipMediaType and voipType.
        getIPresenter().initData(callId, source, target, self, participants, voipMediaType, voipType);
    }

    /**
     * Sets MODE_IN_CALL, then inverts whatever speakerphone state AudioManager reports rather than
     * reading isChecked; if the audio service is unavailable, nothing changes.
     */
    private void toggleSpeaker(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(AudioManager.MODE_IN_CALL);
            am.setSpeakerphoneOn(!am.isSpeakerphoneOn());
        }
    }


    @Override
    protected void onPause() {
        // Because the ring stops in onPause, it also stops when another screen covers this one,
        // including the chat screen opened by toChattingView.
        RingPhoneManager.get().stopRing();
        super.onPause();
    }

    @Override
    public void toChattingView() {
        // Hands the same call fields to VoipClient, then finishes so this screen does not stay in
        // the back stack.
        VoipClient.INSTANCE.toChattingView(this, callId, source, target, self, participants, voipMediaType, voipType);
        finish();
    }

    @Override
    public void cancelCallView(boolean refuse, Throwable ex) {
        // refuse and ex are checked separately, so both toasts can appear; the screen finishes in
        // every case.
        if (refuse) {
            LogsKt.toast(this, this, getResources().getString(R.string.voiplib_call_is_refused));
        }
        if (ex != null) {
            LogsKt.toast(this, this, getResources().getString(R.string.voiplib_call_error));
        }
        finish();
    }
}

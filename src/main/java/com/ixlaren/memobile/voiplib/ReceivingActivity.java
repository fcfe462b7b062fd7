/*
 * Shows an incoming call screen with the caller's name and picture, rings and vibrates, and
 * forwards accept and refuse taps to a presenter. The call fields are filled from the intent
 * before the views are set up, and every presenter call and the handoff to the chatting screen
 * pass the same seven values. The presenter replies through the view methods: a non-cancellable
 * loading dialog while accepting, a switch to the chatting screen, or closing when either side
 * cancels. A reply button blurs a screenshot of the window behind a popup of canned replies;
 * dismissing the popup removes the blur.
 */
package com.ixlaren.memobile.voiplib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.annotations.Autowired;
import com.ixlaren.annotations.XRoute;
import com.ixlaren.memobile.LogsKt;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.image.TypedImageService;
import com.ixlaren.memobile.mm.VoipMediaType;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.memobile.pattern.PatternActivity;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.engine.VoipClient;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.memobile.voiplib.manager.RingPhoneManager;
import com.ixlaren.memobile.voiplib.manager.ShakePhoneManager;
import com.ixlaren.memobile.voiplib.view.StateChangedButton;

import java.util.List;

/**
 * Registers this screen with the router under this path, which callers use to launch it.
 */
@XRoute(path = "/voip/ui/receiving")
@Deprecated
public class ReceivingActivity extends PatternActivity<ReceivingContract.Presenter> implements ReceivingContract.View {

    /**
     * Parsed from a JSON extra, as are self, target, typedImageService and participants; the three
     * String fields below are plain extras.
     */
    @Autowired(required = true)
    NamedUser source;

    @Autowired(required = true)
    NamedUser self;

    @Autowired(required = true)
    NamedUser target;

    @Autowired(required = true)
    String voipType;

    @Autowired(required = true)
    String callId;

    @Autowired(required = true)
    String voipMediaType;

    @Autowired(required = true)
    TypedImageService typedImageService;

    @Autowired(required = true)
    List<NamedUser> participants;

    /**
     * Holds the current accepting dialog, or null when none is shown.
     */
    private CustomDialog mDialog;

    /**
     * Kept so onDestroy can dismiss a popup that is still open.
     */
    private PopupWindow mReplyWindow;

    @BindView(R2.id.mIvUser)
    ImageView mIvUser;

    @BindView(R2.id.mTvName)
    TextView mTvName;

    @BindView(R2.id.mBtnCut)
    StateChangedButton mBtnCut;

    @BindView(R2.id.mIvBg)
    ImageView mIvBg;

    @BindView(R2.id.mBtnReply)
    TextView mBtnReply;

    @BindView(R2.id.mBtnAccept)
    StateChangedButton mBtnAccept;

    @Override
    protected boolean autoWired() {
        return true;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.voiplib_view_calling_in);
    }

    @Override
    protected ReceivingContract.Presenter initPresenter() {
        return new ReceivingPresenter(this);
    }

    /**
     * Reads source and typedImageService directly, so these must already be injected and non-null.
     * Ringing and vibration start here and are stopped in onPause.
     */
    @Override
    protected void initViews() {
        mTvName.setText(source.getName());
        typedImageService.loadUserHeadImg(mIvUser, source, VoipType.Companion.from(voipType), false);
        // setLoop(true) repeats the ring until stopRing is called.
        RingPhoneManager.get().init(this).setLoop(true).playRing();
        ShakePhoneManager.get().init(this).shake();
    }

    @Override
    protected void initListener() {
        // Each handler hands the presenter the same seven call values in the same order, which
        // matches the arguments of initData.
        mBtnCut.setOnClickListener((v) -> {
            getIPresenter().onRefuseClicked(callId, source, target, self, participants, voipMediaType, voipType);
        });
        mBtnAccept.setOnClickListener((v) -> {
            getIPresenter().onAcceptClicked(callId, source, target, self, participants, voipMediaType, voipType);
        });
    }

    @Override
    protected void initData() {
        getIPresenter().initData(callId, source, target, self, participants, voipMediaType, voipType);
    }

    @Override
    protected void onPause() {
        // Stopping here means leaving the screen silences the phone even if the activity is not
        // destroyed.
        RingPhoneManager.get().stopRing();
        ShakePhoneManager.get().stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity goes away would leak its window, so it is closed
        // first.
        if (mReplyWindow != null) {
            mReplyWindow.dismiss();
        }
        RingPhoneManager.get().destroy();
        ShakePhoneManager.get().destroy();
        super.onDestroy();
    }

    @Override
    public void toChattingView() {
        VoipClient.INSTANCE.toChattingView(this, callId, source, target, self, participants, voipMediaType, voipType);
        // Finishing after the handoff keeps the back button from returning to this incoming call
        // screen.
        finish();
    }

    @Override
    public void showAcceptingLoadingView() {
        // Closing any earlier dialog first means repeated calls never stack two dialogs.
        dismissAcceptingLoadingView();
        // Only VIDEO picks the video text; every other media type, including one that does not
        // match, shows the voice text.
        String tips = VoipMediaType.Companion.from(voipMediaType) == VoipMediaType.VIDEO ? getString(R.string.voiplib_is_going_into_video_chat) : getString(R.string.voiplib_is_going_into_voice_chat);
        mDialog = DialogManager.buildProgressLoadingDialog(this, tips);
        // The user cannot dismiss the dialog with back or a tap outside while the call is joining;
        // only dismissAcceptingLoadingView closes it.
        mDialog.getDialog().setCancelable(false);
        mDialog.getDialog().setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void dismissAcceptingLoadingView() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Cleared even when no dialog existed, so a later show always starts from null.
        mDialog = null;
    }

    @Override
    public void canceledBySource() {
        LogsKt.toast(this,this,getResources().getString(R.string.voiplib_call_is_hangup));
        finish();
    }


    @Override
    public void canceledBySelf() {
        finish();
    }

    /**
     * The blur is drawn before the popup opens, so the popup sits over the blurred screen.
     */
    public void replyMsg(View view) {
        showBlurBackground();
        showReplyOptions();
    }

    public void showBlurBackground() {
        mIvBg.setVisibility(View.VISIBLE);
        // Captures the whole window, not just the blur view, so everything on screen ends up in
        // the blurred background.
        Bitmap bm = getWindowBitmap(getRootView());
        blur(bm, mIvBg);
    }

    public void dismissBlurBackground() {
        mIvBg.setVisibility(View.INVISIBLE);
    }

    private Bitmap getWindowBitmap(View v) {
        // Using the root view captures the full hierarchy, whatever view is passed in.
        View view = v.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        //获取截图
        Bitmap cache = view.getDrawingCache();

        return cache;
    }

    private void blur(Bitmap bkg, View view) {
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 20 is within range.
        float radius = 20;
        // Sized to the blur view's measured size, so the view must have been laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap overlay = Bitmap.createBitmap(
                view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifts the screenshot so the blur view's area lands at the overlay origin; for example,
        // with the view at left 0 and top 200, window row 200 is drawn at overlay row 0.
        canvas.translate(-view.getLeft(), -view.getTop());
        canvas.drawBitmap(bkg, 0, 0, null);

        RenderScript rs = RenderScript.create(this);
        // The same allocation serves as input and output, so the blur is done in place on the
        // overlay's pixels.
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(overlay);
        // The result is set as the view's background, not its image content.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
        // The RenderScript context is freed once the pixels have been copied back to the bitmap.
        rs.destroy();
    }

    public void showReplyOptions() {
        PopupWindow wd = new PopupWindow(this);
        // Each call creates a new popup and replaces this reference; only the latest one is
        // dismissed in onDestroy.
        mReplyWindow = wd;
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .MATCH_PARENT));

        ll.setBackgroundColor(Color.TRANSPARENT);
        ListView lv = new ListView(this);

        LinearLayout.LayoutParams lvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, so their visual width changes with screen density.
        lvParam.leftMargin = 100;
        lvParam.rightMargin = 100;
        lv.setLayoutParams(lvParam);
        lv.setBackground(getResources().getDrawable(R.drawable.voiplib_shape_white_corner_bg));

        String[] data = new String[4];
        data[0] = "我在忙，稍后再回复你!";
        data[1] = "我在开会";
        data[2] = "我在忙，稍后再回复你!";
        data[3] = "我在忙，稍后再回复你!";

        ReplyOptionsAdapter adapter = new ReplyOptionsAdapter(data);
        lv.setDivider(new ColorDrawable(Color.GRAY));
        lv.setDividerHeight(1);

        lv.setAdapter(adapter);
        // Picking any reply only closes the popup; the dismiss listener then removes the blur.
        lv.setOnItemClickListener((p, v, position, id) -> wd.dismiss());

        ll.addView(lv);
        wd.setContentView(ll);
        wd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        wd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // or the back key close the popup.
        wd.setBackgroundDrawable(new ColorDrawable(0
        ));
        wd.setOutsideTouchable(true);
        wd.setFocusable(true);
        wd.setOnDismissListener(() -> dismissBlurBackground());

        // Anchored just below the reply button.
        wd.showAsDropDown(mBtnReply);
    }

    /**
     * Shows the fixed array of reply texts, one row per entry.
     */
    class ReplyOptionsAdapter extends BaseAdapter {

        String[] data;

        public ReplyOptionsAdapter(String[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since the rows have no other identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; inflating with a
            // null parent means the layout parameters on the row's root in the XML are not
            // applied.
            View root = LayoutInflater.from(ReceivingActivity.this).inflate(R.layout.voiplib_view_reply_msg_item, null);
            TextView tv = root.findViewById(R.id.mTv);
            tv.setText(data[position]);
            return root;
        }
    }


}

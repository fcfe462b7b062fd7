/*
 * Chat input bar that switches between a text mode (edit area with a send or more button) and a
 * voice mode (record button). It forwards each child's clicks, text changes and recording results
 * to listeners set from outside. initView inflates the layout and registers this view as the
 * click, touch, text and recording listener of its children. onClick routes by which child fired:
 * it first changes visibility and the soft keyboard, then calls the matching outer listener if one
 * is set. Each listener is read only when an event arrives, so the setters may be called at any
 * time.
 */
package com.ixlaren.ui.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.AudioRecordButton;
import com.rockerhieu.emojicon.EmojiconEditText;

/**
 * 输入bar
 */
public class InputBarView extends RelativeLayout implements TextWatcher, View.OnClickListener, AudioRecordButton.AudioFinishRecorderListener,
        View.OnTouchListener {
    private ImageView effectionBtn;//表情按钮
    private ImageView moreBtn;//更多按钮
    private Button sendBtn;//发送文本按钮
    private AudioRecordButton voiceBtn;//录音按钮
    private EmojiconEditText contentET;//内容输入框
    private ImageButton voiceStartBtn;//语音图标按钮
    private ImageButton keybroadStartBtn;//键盘图标按钮
    /**
     * Container of the text field: hidden in voice mode and shown in text mode.
     */
    private View editView;
    /**
     * Divider shown in text mode and hidden in voice mode; setLine can replace it.
     */
    private View line;
    private Context context;
    private OnClickListener effectClickListener;
    private OnClickListener moreClickListener;
    private OnClickListener contentClick;
    private OnClickListener voiceClickListener;
    private OnClickListener keyStartClickListener;
    private OnClickListener voiceStartClickListener;
    private OnClickListener sendClick;
    private AudioRecordButton.AudioFinishRecorderListener audioListener;
    /**
     * Outer text listener; while it is null the text callbacks also skip the send and more button
     * swap.
     */
    private TextWatcher contentWatcher;
    private InputMethodManager inputMethodManager;
    /**
     * Told before the keyboard is hidden, with the argument "hide", and before it is shown, with
     * no argument; neither happens while the input method manager is inactive.
     */
    private CallbackInterface showBroadKeyCall;

    public void setShowBroadKeyCall(CallbackInterface showBroadKeyCall) {
        this.showBroadKeyCall = showBroadKeyCall;
    }

    public void setAudioListener(AudioRecordButton.AudioFinishRecorderListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setSendClick(OnClickListener sendClick) {
        this.sendClick = sendClick;
    }

    public void setEffectClickListener(OnClickListener effectClickListener) {
        this.effectClickListener = effectClickListener;
    }

    public void setMoreClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setVoiceClickListener(OnClickListener voiceClickListener) {
        this.voiceClickListener = voiceClickListener;
    }

    public void setVoiceStartClickListener(OnClickListener voiceStartClickListener) {
        this.voiceStartClickListener = voiceStartClickListener;
    }

    public void setKeyStartClickListener(OnClickListener keyStartClickListener) {
        this.keyStartClickListener = keyStartClickListener;
    }

    public void setContentClickListener(OnClickListener contentClick) {
        this.contentClick = contentClick;
    }

    public void setContentWatcher(TextWatcher contentWatcher) {
        this.contentWatcher = contentWatcher;
    }

    /**
     * Passes null attributes so both constructors inflate through initView.
     */
    public InputBarView(Context context) {
        this(context, null);
    }

    public InputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and looks up every child; each id must exist in that
     * layout with the cast type, or the casts and later listener calls fail.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.chat_inputbar_view, this, true);
        effectionBtn = (ImageView) findViewById(R.id.inputBar_face_btn);
        effectionBtn.setOnClickListener(this);
        moreBtn = (ImageView) findViewById(R.id.inputBar_more_btn);
        moreBtn.setOnClickListener(this);
        voiceBtn = (AudioRecordButton) findViewById(R.id.inputBar_message_record);
        voiceBtn.setAudioFinishRecorderListener(this);
        voiceBtn.setOnClickListener(this);
        voiceStartBtn = (ImageButton) findViewById(R.id.inputBar_voice_btn);
        voiceStartBtn.setOnClickListener(this);
        keybroadStartBtn = (ImageButton) findViewById(R.id.inputbar_keybroad_btn);
        keybroadStartBtn.setOnClickListener(this);
        contentET = (EmojiconEditText) findViewById(R.id.inputBar_message_editText);
        sendBtn = (Button) findViewById(R.id.inputbar_send_btn);
        sendBtn.setOnClickListener(this);
        contentET.setOnClickListener(this);
        contentET.addTextChangedListener(this);
        contentET.setOnTouchListener(this);
        editView = findViewById(R.id.edittext_input_view);
        line = findViewById(R.id.chat_line_view);
        // Kept for the keyboard helpers, which do nothing while it reports not active.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The swap runs only while an outer watcher is set. Here s is the text before the edit, so
        // typing "a" into an empty field first hides send and shows more; onTextChanged then
        // reverses that with the new text.
        if (null != contentWatcher) {
            if (!StringUtils.isBlank(s)) {
                startSendViewChange();
            } else {
                sendBtn.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);
            }
            contentWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here s is the new text: after deleting the last character s is blank, so the divider and
        // the more button return and send hides; any non-blank text shows send in place of more.
        if (null != contentWatcher) {
            if (!StringUtils.isBlank(s)) {
                startSendViewChange();
            } else {
                line.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
                moreBtn.setVisibility(View.VISIBLE);
            }
            contentWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != contentWatcher) {
            contentWatcher.afterTextChanged(s);
        }
    }


    public ImageView getEffectionBtn() {
        return effectionBtn;
    }

    public ImageView getMoreBtn() {
        return moreBtn;
    }

    public Button getVoiceBtn() {
        return voiceBtn;
    }

    public EditText getContentET() {
        return contentET;
    }

    public ImageButton getVoiceStartBtn() {
        return voiceStartBtn;
    }

    public ImageButton getKeybroadStartBtn() {
        return keybroadStartBtn;
    }

    public View getLine() {
        return line;
    }

    /**
     * Replaces the divider that the mode switches and text callbacks toggle; this only swaps the
     * reference.
     */
    public void setLine(View line) {
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        // Routes by identity against the children found in initView; local visibility and keyboard
        // changes run before the outer listener, so it sees the updated bar.
        if (v == effectionBtn) {//表情
            hideKeyBroad();
            if (null != effectClickListener) {
                effectClickListener.onClick(v);
            }
        } else if (v == moreBtn) {//更多
            hideKeyBroad();
            startMoreViewChange();
            if (null != moreClickListener) {
                moreClickListener.onClick(v);
            }
        } else if (v == voiceBtn) {//录音
            hideKeyBroad();
            if (null != voiceClickListener) {
                voiceClickListener.onClick(v);
            }
        } else if (v == voiceStartBtn) {//录音图标
            startRecordViewChange();
            if (null != voiceStartClickListener) {
                voiceStartClickListener.onClick(v);
            }
        } else if (v == keybroadStartBtn) {//键盘图标
            startKeybroadViewChange();
            if (null != keyStartClickListener) {
                keyStartClickListener.onClick(v);
            }
        } else if (v == contentET) {
            showKeyBroad();
            if (null != contentClick) {
                contentClick.onClick(v);
            }
        } else if (v == sendBtn) {
            // Restores more in place of send before the outer listener runs, without checking the
            // text.
            sendBtn.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);
            if (null != sendClick) {
                sendClick.onClick(v);
            }
        }
    }

    public Button getSendBtn() {
        return sendBtn;
    }

    public void hideKeyBroad() {
        // Nothing happens while the manager reports inactive, so the callback fires only together
        // with a hide request.
        if (inputMethodManager.isActive()) {
            if (null != showBroadKeyCall) {
                showBroadKeyCall.onCallback("hide");
            }
            inputMethodManager.hideSoftInputFromWindow(contentET.getWindowToken(), 0); // 隐藏键盘
        }
    }

    public void showKeyBroad() {
        if (inputMethodManager.isActive()) {
            if (null != showBroadKeyCall) {
                showBroadKeyCall.onCallback();
            }
            // Makes the field focusable, including in touch mode, and focuses it before asking for
            // the keyboard so the input method has a focused target.
            contentET.setFocusable(true);
            contentET.setFocusableInTouchMode(true);
            contentET.requestFocus();
            contentET.requestFocusFromTouch();
            inputMethodManager.showSoftInput(contentET, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Voice mode: hides the keyboard and the edit area, shows the record button and the keyboard
     * icon, and leaves more visible with send hidden.
     */
    private void startRecordViewChange() {
        hideKeyBroad();
        editView.setVisibility(View.GONE);
        voiceBtn.setVisibility(View.VISIBLE);
        voiceStartBtn.setVisibility(View.GONE);
        keybroadStartBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
    }

    /**
     * Text mode: shows the keyboard, the edit area and the voice icon, then picks send or more by
     * trimmed length; "  hi " trims to 2 and shows send, while "   " trims to 0 and keeps more
     * from the step above.
     */
    private void startKeybroadViewChange() {
        showKeyBroad();
        editView.setVisibility(View.VISIBLE);
        voiceBtn.setVisibility(View.GONE);
        voiceStartBtn.setVisibility(View.VISIBLE);
        keybroadStartBtn.setVisibility(View.GONE);
        moreBtn.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        if (contentET.getText().toString().trim().length() > 0) {
            sendBtn.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
        } else {
            sendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shown for non-blank text; send and more never both show after this.
     */
    private void startSendViewChange() {
        sendBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.GONE);
    }

    /**
     * Switches the bar back to the text layout without showing the keyboard or touching send and
     * more.
     */
    private void startMoreViewChange() {
        voiceStartBtn.setVisibility(View.VISIBLE);
        voiceBtn.setVisibility(View.GONE);
        keybroadStartBtn.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        if (null != audioListener) {
            audioListener.onFinished(seconds, filePath);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch-down on the field requests the keyboard, in addition to the click path in onClick.
        if (v == contentET) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showKeyBroad();
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Builds the chat input area: an input bar on top and a bottom panel that holds either the
 * emoticon grid or the function grid, sized from a saved keyboard height. Taps on the bar's
 * buttons all arrive at onClick, which toggles the panel through two status flags, hides the
 * keyboard and then forwards to whichever outside listener was set. Typed text is mirrored into
 * the content field by the TextWatcher methods and sent through sendCallback from the send button
 * or the IME send action. Function-grid taps check runtime permissions and then start the image
 * picker, camera, map, file or video screens from the hosting Activity; camera, map and video
 * results return to that Activity under the request codes used here.
 */
package com.ixlaren.ui.chat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.view.EffectCollectionView;
import com.android.miracle.chat.view.FunctionCollectionView;
import com.android.miracle.permissions.PermissionsActivity;
import com.android.miracle.permissions.PermissionsChecker;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.data.EmoticonData;
import com.ixlaren.data.FunctionData;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.VideoRecordActivity;
import com.ixlaren.ui.chat.map.activity.LocationPOIActivity;
import com.ixlaren.ui.chat.widget.AudioRecordButton;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.activity.PhotoPreViewActivity;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.ui.my.widget.imageselect.RecentPhotoFragment;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.util.List;

/**
 * The hosting Context must be an Activity, since many paths cast getContext() to Activity; file
 * selection and the photo fragment also need a FragmentActivity.
 */
public class ChatInputBarView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, TextWatcher {
    /**
     * These codes go to startActivityForResult below, so the host Activity's result handling has
     * to use the same values.
     */
    public static final int WHAT_CAMERA = 111;//拍照
    public static final int SELECT_PIC_BY_PICK_PHOTO = 333; //选择系统图库图片的请求码
    public static final int REQUEST_CODE_VIDEORECORD = 222;//视频录制

    private InputBarView inputBar;
    private View collectionView;
    private EffectCollectionView effectionView;
    private FunctionCollectionView functionView;
    private EditText inputEdit;
    /**
     * Outside listeners, each optional: onClick first does its own panel handling and then calls
     * the matching listener only if it is set.
     */
    private View.OnClickListener effectClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener voiceClickListener;
    private View.OnClickListener voiceStartClickListener;
    private View.OnClickListener keyStartClickListener;
    private View.OnClickListener contentClick;
    /**
     * Receives every text change from the input, after content has been updated.
     */
    private TextWatcher monitorWatcher;
    /**
     * Gets (FuntionEnum.txt, text) for text sends and (FuntionEnum.video, PAUSE) before video
     * recording; while it is null, text is never sent.
     */
    private CallbackInterface sendCallback;

    public void setMonitorWatcher(TextWatcher monitorWatcher) {
        this.monitorWatcher = monitorWatcher;
    }

    public InputBarView getInputBar() {
        return inputBar;
    }

    public void setInputBar(InputBarView inputBar) {
        this.inputBar = inputBar;
    }

    public void setSendCallback(CallbackInterface sendCallback) {
        this.sendCallback = sendCallback;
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

    public void setContentClick(OnClickListener contentClick) {
        this.contentClick = contentClick;
    }

    /**
     * Passes straight to inputBar, which initView has already set by the time the constructor
     * returns.
     */
    public void setShowBroadKeyCall(CallbackInterface showBroadKeyCall) {
        inputBar.setShowBroadKeyCall(showBroadKeyCall);
    }

    public ChatInputBarView(Context context) {
        this(context, null);
    }

    /**
     * Field initializers such as editActionListener, emoctionItem and imageViewClickback run
     * before this body, so they already exist when initView hands them to the child views;
     * mPermissionsChecker is assigned after initView and is first used on a click.
     */
    public ChatInputBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView();
        mPermissionsChecker = new PermissionsChecker(context);

    }

    private void initView() {
        // The layout is attached to this view, so its children become children of this
        // LinearLayout and findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_input_bar_view, this, true);
        inputBar = (InputBarView) findViewById(R.id.input_bar_view);
        effectionView = (EffectCollectionView) findViewById(R.id.effection_collection_view);
        effectionView.setEffectClick(emoctionItem);
        effectionView.setIndicatorVisible();
        effectionView.setDatas(EmoticonData.getDatas());
        functionView = (FunctionCollectionView) findViewById(R.id.function_collection_view);
        functionView.setImageViewClickCallback(imageViewClickback);
        // Pages of function items; the indicator dots show only when there is more than one page,
        // and a null result leaves the grid without data.
        List<List<JSONObject>> datas = FunctionData.getDatas();
        if (datas != null) {
            functionView.setDatas(datas);
            if (datas.size() > 1) {
                functionView.setIndicatorVisible();
            } else {
                functionView.setIndicatorGone();
            }
        }
        // The function grid and the panel both start hidden; the emoticon grid keeps the
        // visibility set in the layout.
        functionView.setVisibility(GONE);
        collectionView = findViewById(R.id.bottom_view_collection);
        collectionView.setVisibility(GONE);
        inputEdit = inputBar.getContentET();
        inputEdit.setOnEditorActionListener(editActionListener);
        configInputBarListener();
        // A keyboard height saved under "keyBoardHeight" makes the panel as tall as the soft
        // keyboard; 0 means nothing was saved, and the layout height is kept.
        int spKeyBoardHeight = SpUtils.getInt(getContext(), "keyBoardHeight", 0);
        if (spKeyBoardHeight != 0) {
            ViewGroup.LayoutParams params = collectionView.getLayoutParams();
            params.height = spKeyBoardHeight;
            collectionView.setLayoutParams(params);
        }
    }

    private final PermissionsChecker mPermissionsChecker; // 权限检测器

    private TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_SEND is consumed; any other action returns false and gets the
            // editor's default handling.
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                KeyboardUtils.hideSoftInputFormDismiss(getContext(), inputEdit);
                content = v.getText().toString();
                // Empty text is not sent, but the action still returns true, so the keyboard is
                // hidden either way.
                if (sendCallback != null && !StringUtils.isEmpty(content)) {
                    sendCallback.onCallback(ChatView.FuntionEnum.txt, content);
                    // Clearing the text fires onTextChanged, which resets content to the empty
                    // string.
                    v.setText("");
                }
                result = true;
            }
            return result;
        }
    };

    /**
     * true means the next tap on that button opens its panel, false means it closes it; opening
     * one panel resets the other flag to true.
     */
    private boolean effectClickStatus = true;
    private boolean moreClickStatus = true;

    public boolean isEffectClickStatus() {
        return effectClickStatus;
    }

    public void setEffectClickStatus(boolean effectClickStatus) {
        this.effectClickStatus = effectClickStatus;
    }

    public boolean isMoreClickStatus() {
        return moreClickStatus;
    }

    public void setMoreClickStatus(boolean moreClickStatus) {
        this.moreClickStatus = moreClickStatus;
    }

    @Override
    public void onClick(View v) {
        // Example: with both flags true, a first tap on the more button selects it, shows the
        // function grid, hides the keyboard and sets moreClickStatus to false; a second tap
        // deselects it, hides the panel and sets the flag back to true.
        if (v == inputBar.getMoreBtn()) {
            effectClickStatus = true;
            inputBar.getEffectionBtn().setSelected(false);
            if (moreClickStatus) {
                inputBar.getMoreBtn().setSelected(true);
                showFunctionView();
                inputBar.hideKeyBroad();
                moreClickStatus = false;
            } else {
                inputBar.getMoreBtn().setSelected(false);
                hideCollectionView();
                moreClickStatus = true;
            }
            if (moreClickListener != null) {
                moreClickListener.onClick(inputBar.getMoreBtn());
            }
        } else if (v == inputBar.getEffectionBtn()) {
            moreClickStatus = true;
            inputBar.getMoreBtn().setSelected(false);
            if (effectClickStatus) {
                inputBar.getEffectionBtn().setSelected(true);
                showEmoctionView();
                inputBar.hideKeyBroad();
                effectClickStatus = false;
            } else {
                inputBar.getEffectionBtn().setSelected(false);
                hideCollectionView();
                effectClickStatus = true;
            }
            if (effectClickListener != null) {
                effectClickListener.onClick(v);
            }
        } else if (v == inputBar.getVoiceStartBtn()) {
            // 需要动态申请的权限
            String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};

            // Build.VERSION.SDK is parsed as a number; from 23 on, permissions are granted at run
            // time.
            if (Integer.parseInt(Build.VERSION.SDK) >= 23) {
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    // When a permission is missing, only the permission screen starts, with
                    // request code 0: the panel, the flags and voiceStartClickListener are left
                    // alone, so the user has to tap again after granting.
                    PermissionsActivity
                            .startActivityForResult((Activity) getContext(), 0, PERMISSIONS);
                } else {
                    moreClickStatus = true;
                    effectClickStatus = true;
                    inputBar.getMoreBtn().setSelected(false);
                    inputBar.getEffectionBtn().setSelected(false);
                    collectionView.setVisibility(GONE);
                    if (voiceStartClickListener != null) {
                        voiceStartClickListener.onClick(v);
                    }
                }
            } else {
                // Below 23, permissions come from install time; a short test recording runs first,
                // and the voice mode then starts whether or not it succeeded.
                applyAudioPermission();
                moreClickStatus = true;
                effectClickStatus = true;
                inputBar.getMoreBtn().setSelected(false);
                inputBar.getEffectionBtn().setSelected(false);
                collectionView.setVisibility(GONE);
                if (voiceStartClickListener != null) {
                    voiceStartClickListener.onClick(v);
                }
            }

        } else if (v == inputBar.getKeybroadStartBtn()) {
            // Only hides the panel; the toggle flags and the selected state of the buttons stay as
            // they were.
            collectionView.setVisibility(GONE);
            if (keyStartClickListener != null) {
                keyStartClickListener.onClick(v);
            }
        } else if (v == inputBar.getVoiceBtn()) {
            moreClickStatus = true;
            effectClickStatus = true;
            inputBar.getMoreBtn().setSelected(false);
            inputBar.getEffectionBtn().setSelected(false);
            collectionView.setVisibility(GONE);
            if (voiceClickListener != null) {
                voiceClickListener.onClick(v);
            }
        } else if (v == inputEdit) {
            inputBar.getMoreBtn().setSelected(false);
            inputBar.getEffectionBtn().setSelected(false);
            collectionView.setVisibility(GONE);
            effectClickStatus = true;
            moreClickStatus = true;
            if (contentClick != null) {
                contentClick.onClick(v);
            }
        } else if (v == inputBar.getSendBtn() && sendCallback != null) {
            // Uses content as kept by onTextChanged, not a fresh read of the field; clearing the
            // field afterwards empties content again.
            if (!StringUtils.isEmpty(content)) {
                sendCallback.onCallback(ChatView.FuntionEnum.txt, content);
                inputEdit.setText("");
            }
        }

    }

    /**
     * 申请录音相关权限
     */
    private void applyAudioPermission() {
        // Records and stops at once into a temporary file, which is then deleted; the recorder is
        // released in finally on every path.
        MediaRecorder recorder = null;
        try {
            // The temporary file sits in the root of external storage.
            String tempFile = Environment.getExternalStorageDirectory() + "/applypermission.3gp";
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(tempFile);
            recorder.prepare();
            recorder.start();
            recorder.stop();
            recorder.reset();
            FileUtil.deleteDirectory(tempFile);
        } catch (Exception ex) {//申请权限失败
            ex.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /**
     * Does nothing unless the panel is visible; otherwise it hides both grids, deselects both
     * buttons and sets both flags to true.
     */
    public void hideCollectionView() {
        if (collectionView != null && collectionView.getVisibility() == View.VISIBLE) {
            functionView.setVisibility(GONE);
            effectionView.setVisibility(GONE);
            collectionView.setVisibility(GONE);
            getInputBar().getMoreBtn().setSelected(false);
            getInputBar().getEffectionBtn().setSelected(false);
            moreClickStatus = true;
            effectClickStatus = true;
        }
    }

    /**
     * Every bar control, the text watcher and focus changes are routed to this view, so onClick
     * tells the sources apart by identity.
     */
    private void configInputBarListener() {
        inputBar.setEffectClickListener(this);
        inputBar.setMoreClickListener(this);
        inputBar.setKeyStartClickListener(this);
        inputBar.setVoiceClickListener(this);
        inputBar.setVoiceStartClickListener(this);
        inputEdit.setOnFocusChangeListener(this);
        inputBar.setContentWatcher(this);
        inputBar.setSendClick(this);
        inputBar.setContentClickListener(this);
    }

    /**
     * The bottom line of the input turns green while emoticons show and takes the normal line
     * color for the function grid.
     */
    private void showEmoctionView() {
        collectionView.setVisibility(VISIBLE);
        effectionView.setVisibility(VISIBLE);
        functionView.setVisibility(View.GONE);
        inputBar.getLine().setBackgroundColor(getResources().getColor(com.app.coreutillib.R.color.chat_input_editext_bottom_line_green_color));
    }

    private void showFunctionView() {
        collectionView.setVisibility(VISIBLE);
        effectionView.setVisibility(View.GONE);
        functionView.setVisibility(VISIBLE);
        inputBar.getLine().setBackgroundColor(getResources().getColor(R.color.chat_input_editext_bottom_line_color));
    }

    /**
     * Runs on the UI thread through the hosting Activity, so getContext() must be an Activity.
     */
    private void showInputEditView() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputBar.getLine().setBackgroundColor(getResources().getColor(com.app.coreutillib.R.color.chat_input_editext_bottom_line_green_color));
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Gaining focus recolors the line and hides the panel; losing focus does nothing, and the
        // toggle flags are not reset here.
        if (focus) {
            showInputEditView();
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    collectionView.setVisibility(GONE);
                }
            });
        }
    }

    public void setAudioFinishedListener(AudioRecordButton.AudioFinishRecorderListener listener) {
        inputBar.setAudioListener(listener);
    }

    @Override
    public boolean onLongClick(View view) {

        // Returning true consumes the long click, so no further handling follows.
        return true;
    }

    /**
     * Latest text of the input, set on every change; the send button reads it.
     */
    private String content;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (monitorWatcher != null) {
            monitorWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // content is updated before monitorWatcher is called, so the watcher can rely on it.
        content = s.toString();
        if (monitorWatcher != null) {
            monitorWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (monitorWatcher != null) {
            monitorWatcher.afterTextChanged(s);
        }
    }

    private AdapterView.OnItemClickListener emoctionItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item stands for the delete key; any other item is a JSON emoticon entry.
            JSONObject obj = (JSONObject) parent.getAdapter().getItem(position);
            if (obj == null) {
                int selection = inputEdit.getSelectionStart();
                String text = inputEdit.getText().toString();
                // At the start of the text (selection 0) nothing is deleted.
                if (selection > 0) {
                    // 光标前的字符
                    String charBeforeCursor = text.substring(selection - 1, selection);
                    // Example: text "hi[smile]" with the cursor at 9: the character before is "]",
                    // lastIndexOf("[", 8) is 2, so 2..9 is deleted and "hi" remains; in any other
                    // case one character is removed.
                    if ("]".equals(charBeforeCursor) && text.lastIndexOf("[", selection - 1) >= 0) {
                        int start = text.lastIndexOf("[", selection - 1);
                        int end = selection;
                        inputEdit.getText().delete(start, end);
                    } else {
                        inputEdit.getText().delete(selection - 1, selection);
                    }
                }
            } else {
                // Each entry carries its text code under "mark" and a drawable id under "icon";
                // with icon 0 nothing is inserted.
                String mark = obj.getString("mark");
                int resourceId = obj.getIntValue("icon");
                if (resourceId != 0) {
                    Bitmap bitmap = ImageOprateUtils.getBitmap(resourceId, getContext());
                    if (bitmap != null) {
                        SpannableString spannableString = new SpannableString(mark);
                        // The image span covers the first '[' up to just past the first ']'; for
                        // "[smile]" that is 0..7. The result is appended to the end of the text,
                        // not at the cursor.
                        int start = mark.indexOf('[');
                        int end = mark.indexOf(']') + 1;
                        ImageOprateUtils.setMySpan(getContext(), bitmap, spannableString, start, end);
                        inputEdit.append(spannableString);
                    } else {
                        // Without a bitmap, the plain mark is inserted at the cursor instead.
                        // Example: "hi!" with the cursor at 2 becomes "hi[smile]!" and the cursor
                        // moves to 9.
                        String ori = inputEdit.getText().toString();
                        int index = inputEdit.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder = stringBuilder.insert(index, mark);
                        inputEdit.setText(stringBuilder.toString());
                        inputEdit.setSelection(index + obj.getString("mark").length());
                    }
                }
                // Runs for every non-delete item, including those with icon 0.
                inputBar.getLine().setVisibility(GONE);
            }
        }
    };
    //m -功能点击监听
    CallbackInterface imageViewClickback = new CallbackInterface() {
        @Override
        public void onCallback(Object... objects) {
            // Items are matched on their "name" text, so every item must carry a non-null name;
            // names that match nothing fall through to the toast.
            JSONObject obj = (JSONObject) objects[0];
            if (obj.getString("name").equals("图片")) {
                toMultiImageSelector();
            } else if (obj.getString("name").equals("拍照")) {
                // 需要动态申请的权限
                String[] PERMISSIONS = {Manifest.permission.CAMERA};
                // Camera permission is checked first; a missing permission opens the permission
                // screen with request code 0 and the camera is not started.
                if (Integer.parseInt(Build.VERSION.SDK) >= 23) {
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity
                                .startActivityForResult((Activity) getContext(), 0, PERMISSIONS);
                    } else {
                        takePhotoMessage();
                    }
                } else {
                    takePhotoMessage();
                }

            } else if (obj.getString("name").equals("位置")) {

                // 需要动态申请的权限
                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                if (Integer.parseInt(Build.VERSION.SDK) >= 23) {
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity
                                .startActivityForResult((Activity) getContext(), 0, PERMISSIONS);
                    } else {
                        toLocationMap();
                    }
                } else {
                    toLocationMap();
                }

            } else if (obj.getString("name").equals("文件")) {
                // The panel is hidden before the file screen opens; "图片" and "拍照" leave it open.
                hideCollectionView();
                startSelectFile();
            } else if (obj.getString("name").equals("抖一抖")) {
                // Only sends the "SHAKEREQUEST" broadcast with no extras; the panel stays as it
                // is.
                BusinessBroadcastUtils.sendBroadcast(getContext(), "SHAKEREQUEST", null);

            } else if (obj.getString("name").equals("小视频")) {
                // Order: hide the panel, ask the chat through sendCallback to pause video, then
                // 300 ms later check the camera permission and open the recorder.
                hideCollectionView();
                if (sendCallback != null) {
                    sendCallback.onCallback(ChatView.FuntionEnum.video, ChatAct.VideoControl.PAUSE);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRecordVideoDialog();
                    }
                }, 300);
            } else {
                ToastUtils.showShort(getContext(), "很抱歉，此功能正在开发中。");
            }
        }
    };
    /**
     * [录制小视频]
     */
    private void showRecordVideoDialog() {
        // 需要动态申请的权限
        String[] PERMISSIONS = {Manifest.permission.CAMERA};
        // Same permission rule as taking a photo; the recorder result returns under
        // REQUEST_CODE_VIDEORECORD.
        if (Integer.parseInt(Build.VERSION.SDK) >= 23) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                PermissionsActivity
                        .startActivityForResult((Activity) getContext(), 0, PERMISSIONS);
            } else {
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, VideoRecordActivity.class);
                activity.startActivityForResult(intent, REQUEST_CODE_VIDEORECORD);
            }
        } else {
            Activity activity = (Activity) getContext();
            Intent intent = new Intent(activity, VideoRecordActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE_VIDEORECORD);
        }

    }

    /**
     * [走相机]
     */
    private void takePhotoMessage() {
        // Without mounted external storage a toast is shown and nothing starts.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showShort(getContext(), "未检测到SD卡");
            return;
        }
        // Each photo gets a new UUID file name under the directory from getSDPath.
        String picFilePath = getSDPath() + StringUtils.getUUID() + ".jpg";
        Bundle bundle = new Bundle();
        // The preview screen gets the target path and the take-photo flag, and its result returns
        // under WHAT_CAMERA.
        bundle.putString(PhotoPreViewActivity.bound_String_filePath, picFilePath);
        bundle.putBoolean(PhotoPreViewActivity.bound_String_takePhoto, true);
        Activity activity = (Activity) getContext();
        Intent intent = new Intent(activity, PhotoPreViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, WHAT_CAMERA);
    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // The storage root, NEW_APPNAME and "/Camera/" are joined as plain strings with no
        // separator added between the root and NEW_APPNAME.
        return sdDir.toString() + MyApplication.NEW_APPNAME + "/Camera/";

    }

    /**
     * [跳转地图]
     */
    private void toLocationMap() {
        Bundle bundle = new Bundle();
        // The map screen shows the "chat" string as its back label, is opened movable, and returns
        // under ChatAct.REQUEST_LOCATION_INFO.
        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat));
        bundle.putBoolean("movable", true);
        ActivityHelper.toActForResult((Activity) getContext(), LocationPOIActivity.class, bundle, ChatAct.REQUEST_LOCATION_INFO);
    }

    /**
     * [跳转文件夹]
     */
    private void startSelectFile() {
        Bundle bundle = new Bundle();
        // Passes the ChatAct class name under "class" and starts the file screen without a request
        // code.
        bundle.putString("class", ChatAct.class.getName());
        ActivityHelper.toAct((FragmentActivity) getContext(), FileMangeHomeActivity.class, bundle);
    }

    private void showSelectPhotoFragement() {
        // Shows RecentPhotoFragment in chart_fragment_layout with the chat-send mode, the quality
        // option, a title and enter and exit animations; the fragment is given the same
        // sendCallback.
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", R.id.chart_fragment_layout);
        bundle.putString(RecentPhotoFragment.intent_Funtion, RecentPhotoFragment.chartSend);
        bundle.putBoolean(RecentPhotoFragment.bound_boolean_showquality, true);
        bundle.putSerializable(RecentPhotoFragment.intent_Title, getResources().getString(R.string.recent_photo));
        RecentPhotoFragment photoRecentFragement = new RecentPhotoFragment();
        photoRecentFragement.setSendCallBack(sendCallback);
        bundle.putInt("fragement_anim_in", R.anim.select_photo_bottom_in);
        bundle.putInt("fragement_anim_out", com.app.coreutillib.R.anim.slide_out_to_top);
        FragmentHelper.showFrag((FragmentActivity) getContext(), R.id.chart_fragment_layout, photoRecentFragement, bundle);
    }

    private void toMultiImageSelector() {
        // Up to 9 images, camera tile off, mode 1; it is started with startActivity, so no result
        // comes back here.
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 9);
        intent.putExtra("select_count_mode", 1);
        intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
        getContext().startActivity(intent);
    }

    /**
     * 显示键盘
     */
    public void showKeyBroad() {
        inputBar.showKeyBroad();
    }

    /**
     * Hides the keyboard and the panel without touching the toggle flags or the button selection.
     */
    public void hideAll() {
        inputBar.hideKeyBroad();
        if (collectionView.getVisibility() != View.GONE) {
            collectionView.setVisibility(View.GONE);
        }
    }

    /**设置草稿
     *
     * @param draft 草稿字符串
     */
    public void setDraft(String draft) {
        // Marks in the draft are turned into emoticon images through the emoticon map.
        EffectionTextUtils.setTextEffection(getContext(), inputEdit, draft, EmoticonData.getEmoctionMap());
    }

    public String getDraft(){
       // Leading and trailing whitespace is trimmed from the returned text.
       return inputEdit.getText().toString().trim();
    }

    public boolean bottomoView() {
        // true when either the panel or the function grid is visible.
        return collectionView.getVisibility() == VISIBLE || functionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the panel unconditionally and deselects both buttons, but leaves the toggle flags as
     * they are.
     */
    public void hideBottom() {
        collectionView.setVisibility(GONE);
        functionView.setVisibility(View.GONE);
        getInputBar().getMoreBtn().setSelected(false);
        getInputBar().getEffectionBtn().setSelected(false);
    }

    public void resizeCollectionView(ResizeCollectionView rcv) {
        // The caller decides the new size; this only passes the panel view.
        rcv.resizeView(collectionView);
    }

    public View getCollectionView() {
        return collectionView;
    }

    /**
     * 聊天界面类型
     *
     * @param chatType 聊天界面类型
     */
    public void setChatType(MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
        // Reloads the function pages for the given chat type; a null result keeps the previous
        // pages, and the indicator shows only for more than one page.
        FunctionData data = new FunctionData();
        List<List<JSONObject>> pages = data.setChatTypeAndreturnData(chatType);
        if (pages != null) {
            functionView.setDatas(pages);
            if (pages.size() > 1) {
                functionView.setIndicatorVisible();
            } else {
                functionView.setIndicatorGone();
            }
        }
    }
}

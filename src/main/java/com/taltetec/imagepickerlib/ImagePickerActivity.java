/*
 * Shows a bottom picker sheet over a translucent window where the user picks recent images, opens
 * the camera or an album selector, and hands the chosen paths back to the caller. onCreate
 * restores any pending camera file, styles the window and wires the picker callbacks. A pre-draw
 * listener then slides the sheet up while fading the background in. Cancel, back, a touch outside
 * the sheet or the local-file button slide it down with RESULT_CANCELED, and the activity finishes
 * when that hide animation ends. Album and camera results come back through onActivityResult and
 * finish at once with their paths.
 */
package com.taltetec.imagepickerlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixlaren.view.imageeditor.bean.EditorResult;
import com.taltetec.imagepickerlib.b.ImageInfo;
import com.taltetec.imagepickerlib.b.PickEvent;
import com.taltetec.imagepickerlib.d.CameraHelper;
import com.taltetec.imagepickerlib.widgets.ImagePickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.b.ImageBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 照片选择器和相机界面
 *
 */

public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Window background whose alpha follows the alpha field; it starts at 0, so the window is
     * see-through until the show animation fades it up to 255.
     */
    private ColorDrawable background;
    /**
     * Current background alpha, 0 to 255. Both animators start from it, so a reversed animation
     * continues from where the last one stopped.
     */
    private int alpha;
    private ImagePickerView pickerView;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    /**
     * Target file of the pending camera capture. It is kept in saved state so it survives this
     * activity being recreated while the camera app runs.
     */
    private File shootFile;
    private String editSavePath;
    /**
     * A single reused toast for the over-limit tip, so repeated refusals don't stack toasts and
     * cancelMaxTip can hide it.
     */
    private Toast toast;
    /**
     * Limit checked by allowPick; it defaults to 0 when the caller passes no extra.
     */
    private int maxSelected;
    /**
     * The picker gets a local-file click listener only when this is true.
     */
    private boolean fileClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target first, so a shoot result arriving after recreation still has
        // its path.
        if (savedInstanceState != null) {
            shootFile = (File) savedInstanceState.getSerializable("shoot_file");
        }

        // The theme is set before setContentView so that inflating the layout uses the picker
        // style.
        setTheme(R.style.ImagePickerStyle);
        setStatusBarStyle();

        setContentView(R.layout.activity_image_picker);

        pickerView = (ImagePickerView) findViewById(R.id.ipv_recent_image);

        // Extras must be read before bindListeners, which checks fileClick to decide whether to
        // add the local-file listener.
        readIntentExtras();

        bindListeners();
    }

    /**
     * 读取调用的Activity传递过来的数据
     */
    private void readIntentExtras() {
        int color = getResources().getColor(R.color.translucent);
        background = new ColorDrawable(color);
        // alpha is still 0 here, so the window starts fully transparent.
        background.setAlpha(alpha);
        getWindow().setBackgroundDrawable(background);

        Intent intent = getIntent();
        editSavePath = intent.getStringExtra("edit_image_save_path");
        maxSelected = intent.getIntExtra("max_selected", 0);
        fileClick = intent.getBooleanExtra("file_click", false);
    }

    /**
     * 让StatusBar变透明，显示到屏幕上方。要求Android版本在4.4以上
     */
    private void setStatusBarStyle() {
        Window window = getWindow();
        // On Lollipop and later the layout extends under a transparent status bar; on KitKat only
        // the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 为控件绑定监听器
     */
    private void bindListeners() {
        // Runs before each frame until the window has focus. It parks the sheet one full height
        // down so it starts off-screen, and refreshes the picker while the picker is not shown.
        pickerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = pickerView.getHeight();
                // A height of 0 means the view is not measured yet, so nothing is parked until it
                // is.
                if (height > 0 && pickerView.getTranslationY() != height) {
                    pickerView.setTranslationY(height);
                }

                if (!pickerView.isShown()) {
                    pickerView.refresh();
                }

                if (hasWindowFocus()) {
                    // 窗口获得焦点后移除该监听器并播放显示动画
                    pickerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    showPicker();
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        pickerView.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndHide();
            }
        });
        pickerView.setOnClickShootListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 routes the camera result to handleShootResult; the returned file
                // is where the photo is expected.
                shootFile = CameraHelper.takePicture(ImagePickerActivity.this, 1);
            }
        });
        pickerView.setOnClickAlbumListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multi-select album without its own camera entry; request code 0 routes
                // the result to handleSelectResult.
                me.nereo.multi_image_selector.MultiImageSelector.create()
                        .showCamera(false)
                        .multi()
                        .editCallback(new me.nereo.multi_image_selector.e.ImageEditor.Callback() {

                            @Override
                            public void update(ImageBean bean, EditorResult result) {
                                //not implement
                            }

                            @Override
                            public void buildPaths(ImageBean bean, String[] paths) {
                                // Fills slots 0 to 2 of paths. Example: with editSavePath
                                // "/sdcard/edit" and an unedited bean at "/dcim/a.jpg", the slots
                                // become [null, "/dcim/a.jpg", "/sdcard/edit/edit_a.jpg"]. An
                                // edited bean gives [its path, its edit path, its edit path].
                                File file = new File(bean.getPath());
                                if (bean.hasEditPath()) {
                                    paths[0] = bean.getPath();
                                    paths[1] = paths[2] = bean.getEditPath();
                                } else {
                                    paths[0] = null;
                                    paths[1] = bean.getPath();
                                    paths[2] = editSavePath + File.separator  + "edit_" + file.getName();
                                }
                            }
                        })
                        .start(ImagePickerActivity.this, 0);
            }
        });

        pickerView.setOnClickFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        pickerView.setOnUpdatePickListener(new ImagePickerView.PickCallback() {
            @Override
            public boolean allowPick() {
                // Compares the current pick count with maxSelected. With maxSelected 9, a count of
                // 10 shows the tip and refuses; a count of 9 or less hides any tip and allows.
                boolean allow;
                if (pickerView.getPickCount() > maxSelected) {
                    showMaxTip();
                    allow = false;
                } else {
                    cancelMaxTip();
                    allow = true;
                }
                return allow;
            }

            @Override
            public boolean allowUnpick() {
                // Unpicking is always allowed and clears any visible over-limit tip.
                cancelMaxTip();
                return true;
            }
        });

        if (fileClick) {
            pickerView.setOnClickLocalFileListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes as cancelled, and the click is announced on the default
                    // EventBus with no image data.
                    cancelAndHide();
                    EventBus.getDefault().post(new PickEvent(PickEvent.PickAction.FILE_CLICK, null));
                }
            });
        }
    }

    private void showMaxTip() {
        // The text is fixed when the toast is first made; maxSelected doesn't change after
        // onCreate, so reusing the toast shows the same number.
        String beyondTips = getString(R.string.beyond_max_selected, maxSelected);
        if (toast == null) {
            toast = Toast.makeText(ImagePickerActivity.this, beyondTips, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    private void cancelMaxTip() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private Animator createAlphaAnimator(boolean show) {
        // Animates from the current alpha to 255 or 0 over 300 ms and writes each value into the
        // window background.
        ValueAnimator animator = ValueAnimator.ofInt(alpha, show ? 255 : 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ImagePickerActivity.this.alpha = (int) animation.getAnimatedValue();
                background.setAlpha(alpha);
            }
        });
        return animator;
    }

    private void showPicker() {
        // A running hide is cancelled and dropped so it stops moving the sheet.
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            hideAnimator = null;
        }
        // A show that has already started is left alone. Otherwise the sheet slides from its
        // current offset to 0 while the background fades in.
        if (showAnimator == null || !showAnimator.isStarted()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(pickerView, "translationY",
                    pickerView.getTranslationY(), 0);
            showAnimator = new AnimatorSet()
                    .setDuration(300);
            showAnimator.playTogether(animator, createAlphaAnimator(true));
            showAnimator.start();
        }
    }

    private void hidePicker() {
        // A running show is cancelled and dropped so it stops moving the sheet.
        if (showAnimator != null) {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            showAnimator = null;
        }
        // Slides from the current offset down to the sheet's full height while fading the
        // background out. The listener turns on the picker's touch interception when the hide
        // starts and finishes the activity when it ends.
        if (hideAnimator == null || !hideAnimator.isStarted()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(pickerView, "translationY",
                    pickerView.getTranslationY(), pickerView.getHeight());
            hideAnimator = new AnimatorSet()
                    .setDuration(300);
            hideAnimator.playTogether(animator, createAlphaAnimator(false));
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    pickerView.setInterceptTouchEvent(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                }
            });
            hideAnimator.start();
        }
    }

    private void cancelAndHide() {
        // The cancelled result is set first; the activity finishes only when the hide animation
        // ends.
        setResult(RESULT_CANCELED);
        hidePicker();
    }

    @Override
    public void onBackPressed() {
        cancelAndHide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the pending camera target.
        outState.putSerializable("shoot_file", shootFile);
    }

    @Override
    public void finish() {
        super.finish();

        // Zero animations replace the window transition, because the sheet has already slid out.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // Any event outside the sheet, including moves and ups, cancels; events inside go through
        // normal dispatch. Repeated cancels don't restart the hide, because hidePicker skips an
        // animation that has already started.
        if (isTouchOutside(ev)) {
            cancelAndHide();
            handled = true;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    /**
     * 判断触摸事件是否在视图外。
     *
     * @param ev 触摸事件
     * @return true 在视图外，false 在视图内
     */
    private boolean isTouchOutside(MotionEvent ev) {
        int[] location = new int[2];
        pickerView.getLocationOnScreen(location);
        int left = location[0],
                top = location[1],
                right = left + pickerView.getWidth(),
                bottom = top + pickerView.getHeight();

        float x = ev.getRawX(),
                y = ev.getRawY();

        // Edges count as inside. Example: a sheet at screen (0, 1200) sized 1080x720 spans y 1200
        // to 1920, so a raw touch at y 500 is outside.
        return !(x >= left && x <= right && y >= top && y <= bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and non-OK results are ignored, and the picker stays open.
        switch (requestCode) {
            case 0:
                handleSelectResult(resultCode, data);
                break;
            case 1:
                handleShootResult(resultCode, data);
                break;
        }
    }

    private void handleSelectResult(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // The path chosen by hasEditPath() matches the one buildPaths used: getEditPath()
                // when true, getPath() otherwise.
                ArrayList<ImageBean> imageBeanList = (ArrayList<ImageBean>) data
                        .getSerializableExtra("select_result");
                // Paths keep the order of the selector's result list.
                ArrayList<String> imagePathList = new ArrayList<>();
                for (ImageBean bean : imageBeanList) {
                    String imagePath;
                    if (bean.hasEditPath()) {
                        imagePath = bean.getEditPath();
                    } else {
                        imagePath = bean.getPath();
                    }
                    imagePathList.add(imagePath);
                }
                setResultPaths(imagePathList);
                // Finishes at once, without the hide animation.
                finish();
                break;
            default:
                break;
        }
    }

    private void handleShootResult(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                String shootFilePath = null;
                // A null shootFile shows a failure tip, and the result list then holds one null
                // entry.
                if (shootFile == null) {
                    Toast.makeText(ImagePickerActivity.this, R.string.obtain_photo_path_fail,
                            Toast.LENGTH_SHORT).show();
                } else {
                    shootFilePath = shootFile.getAbsolutePath();
                }
                finishWithPaths(shootFilePath);
                finish();
                break;
            default:
                break;
        }
    }

    private void confirmSelection() {
        // Paths come from the picker's selected items. hidePicker then finishes after the
        // slide-out, carrying this RESULT_OK result.
        List<ImageInfo> selectedBeanList = pickerView.getSelectedBeanList();
        ArrayList<String> imagePathList = new ArrayList<>();
        for (ImageInfo bean : selectedBeanList) {
            imagePathList.add(bean.getPath());
        }
        setResultPaths(imagePathList);
        hidePicker();
    }

    /**
     * Only sets the result; callers finish separately.
     */
    private void finishWithPaths(String... imagePaths) {
        ArrayList<String> imagePathList = new ArrayList<>();
        Collections.addAll(imagePathList, imagePaths);
        setResultPaths(imagePathList);
    }

    private void setResultPaths(ArrayList<String> imagePathList) {
        // Callers read the paths from the "image_path_list" extra.
        Intent data = new Intent();
        data.putStringArrayListExtra("image_path_list", imagePathList);
        setResult(RESULT_OK, data);
    }

    /**
     * Launch helper. Its extra keys match those read in readIntentExtras, and the result reaches
     * the caller under requestCode.
     */
    public static void start(Activity activity, int requestCode, int maxSelected,
                             boolean fileClick, String editImageSavePath) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("max_selected", maxSelected);
        intent.putExtra("edit_image_save_path", editImageSavePath);
        intent.putExtra("file_click", fileClick);
        activity.startActivityForResult(intent, requestCode);
    }

}

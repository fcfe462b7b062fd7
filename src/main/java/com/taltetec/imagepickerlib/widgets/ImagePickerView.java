/*
 * Shows a horizontal strip of up to 20 recent images with album, shoot, cancel and local-file
 * actions and a finish area. refresh queries MediaQuery and installs a new PickerAdapter; until
 * then the pick count is 0 and the selection empty. Item clicks arrive as PickEvents on EventBus,
 * which is registered only while attached. There a PickCallback may refuse the change and revert
 * the bean, after which the finish area is updated and the list scrolls to that item. The finish
 * area and the function area swap visibility on whether any image is picked.
 */
package com.taltetec.imagepickerlib.widgets;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetec.imagepickerlib.R;
import com.taltetec.imagepickerlib.R2;
import com.taltetec.imagepickerlib.adapter.PickerAdapter;
import com.taltetec.imagepickerlib.b.ImageInfo;
import com.taltetec.imagepickerlib.b.PickEvent;
import com.taltetec.imagepickerlib.d.MediaQuery;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近图片选取View
 */
public class ImagePickerView extends RelativeLayout {

    @BindView(R2.id.rv_recent_images)
    EmptyRecyclerView mRVRecentImages;
    @BindView(R2.id.tv_album)
    TextView mTVAlbum;
    @BindView(R2.id.tv_shoot)
    TextView mTVShoot;
    @BindView(R2.id.tv_cancel)
    TextView mTVCancel;
    @BindView(R2.id.tv_empty)
    TextView mTVEmpty;
    @BindView(R2.id.tv_localfile)
    TextView mTvLocalFile;
    @BindView(R2.id.tv_finish)
    TextView mTVFinish;
    @BindView(R2.id.ll_function_area)
    LinearLayout mLLFunctionArea;
    @BindView(R2.id.rl_finish_area)
    RelativeLayout mRLFinishArea;
    @BindView(R2.id.mFileLayout)
    LinearLayout mFileLayout;
    /**
     * Optional; when null every pick and unpick is kept.
     */
    private PickCallback pickCallback;
    /**
     * Null until refresh runs; the getters below fall back to empty or zero values.
     */
    private PickerAdapter<ImageInfo> adapter;
    private DefaultItemAnimator itemAnimator;
    /**
     * When true, onInterceptTouchEvent claims every gesture, so the buttons and the list inside
     * receive no touches.
     */
    private boolean interceptTouch;

    public ImagePickerView(Context context) {
        this(context, null);
    }

    public ImagePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_image_picker, this);
        ButterKnife.bind(this);

        init();
    }


    private void init() {
        setupRecyclerView();
    }

    // 配置最近图片RecyclerView
    private void setupRecyclerView() {
        // The list shows mTVEmpty and hides itself, GONE by default, whenever it has no items.
        mRVRecentImages.setEmptyView(mTVEmpty);
        // 图片列表间隔
        int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.recent_image_list_item_margin);
        // Adds a margin of recent_image_list_item_margin between the horizontal thumbnails.
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                SpaceItemDecoration.Orientation.VERTICAL, 0, margin, false, false
        );
        mRVRecentImages.addItemDecoration(decoration);
        itemAnimator = new DefaultItemAnimator();
        // Zero durations and no change animation make a pick or a revert redraw at once.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setMoveDuration(0);
        mRVRecentImages.setItemAnimator(itemAnimator);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRVRecentImages.setLayoutManager(manager);

    }

    public void refresh() {
        // 加载最近图片数据
        loadRecentImages();
        updateFinishArea();
    }

    // 加载最近图片数据
    private void loadRecentImages() {
        // 从系统中检索图片列表信息
        List<ImageInfo> infoList = MediaQuery.queryImages(getContext(), 20);
        // 配置recyclerView适配器
        adapter = new PickerAdapter<>(getContext(), infoList);
        // Each refresh builds a new adapter over newly queried ImageInfo objects, so earlier picks
        // are not carried over.
        mRVRecentImages.setAdapter(adapter);
    }

    private void updateFinishArea() {
        int pickCount = getPickCount();
        // The count fills the placeholder of the finish string.
        String finishText = getContext().getResources().getString(R.string.finish, pickCount);
        mTVFinish.setText(finishText);

        // With at least one pick, the finish area replaces the function area and the finish button
        // is enabled; with none, the reverse.
        boolean isPick = pickCount > 0;
        mRLFinishArea.setVisibility(isPick ? View.VISIBLE : View.GONE);
        mLLFunctionArea.setVisibility(isPick ? View.GONE : View.VISIBLE);
        mTVFinish.setEnabled(isPick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventMessage(final PickEvent message) {
        // The payload is the Integer position posted by ImageViewHolder.
        final int position = message.getData();
        switch (message.getAction()) {
            case PICK:
                // The item has already flipped itself to picked; a refusal sets the bean back and
                // rebinds that row to undo it.
                if (pickCallback != null && !pickCallback.allowPick()) {
                    adapter.getBean(position).setPicked(false);
                    adapter.notifyItemChanged(position);
                }
                break;
            case UNPICK:
                // Same undo for an unpick the callback refuses.
                if (pickCallback != null && !pickCallback.allowUnpick()) {
                    adapter.getBean(position).setPicked(true);
                    adapter.notifyItemChanged(position);
                }
                break;
        }
        // Runs for every event, whether or not a change was reverted.
        updateFinishArea();
        // 动画结束后使recyclerView滚动到当前正在改变的position位置
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        // Removed on first call, so each event scrolls only once.
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        // The listener runs once the running item animations end, or at once if
                        // none are running.
                        itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                mRVRecentImages.scrollToPosition(position);
                            }
                        });
                        // Returning false skips this one drawing pass.
                        return false;
                    }
                });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag wins over the normal intercept logic when set.
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouch = intercept;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only while attached; detaching unregisters, so clicks posted then
        // are not handled here.
        EventBus.getDefault().register(this);
        // Refreshes the finish area for the current count on every attach.
        updateFinishArea();
    }

    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    //返回选择图片内容
    public List<ImageInfo> getSelectedBeanList() {
        // Empty until refresh has created an adapter.
        return adapter == null ? Collections.<ImageInfo>emptyList() : adapter.getSelectedBeans();
    }

    //返回选择图片数量
    public int getPickCount() {
        return adapter == null ? 0 : adapter.getPickCount();
    }

    //判断最近图片是否已加载
    public boolean isShown() {
        // Overrides View.isShown: it reports whether refresh has loaded the list, not whether the
        // view is visible.
        return adapter != null;
    }

    //取消点击回调
    public void setOnClickCancelListener(OnClickListener listener) {
        mTVCancel.setOnClickListener(listener);
    }

    //拍摄点击回调
    public void setOnClickShootListener(OnClickListener listener) {
        mTVShoot.setOnClickListener(listener);
    }

    //相册点击回调
    public void setOnClickAlbumListener(OnClickListener listener) {
        mTVAlbum.setOnClickListener(listener);
    }

    //完成点击回调
    public void setOnClickFinishListener(OnClickListener listener) {
        mTVFinish.setOnClickListener(listener);
    }

    //本地文件点击回调
    public void setOnClickLocalFileListener(OnClickListener listener) {
        // A null listener changes nothing, keeping the file area's visibility and any earlier
        // listener.
        if (listener != null) {
            mFileLayout.setVisibility(VISIBLE);
            mTvLocalFile.setOnClickListener(listener);
        }
    }

    public void setOnUpdatePickListener(PickCallback listener) {
        pickCallback = listener;
    }

    /**
     * Asked after an item has toggled itself; returning false makes ImagePickerView revert that
     * toggle.
     */
    public interface PickCallback {
        boolean allowPick();

        boolean allowUnpick();
    }
}

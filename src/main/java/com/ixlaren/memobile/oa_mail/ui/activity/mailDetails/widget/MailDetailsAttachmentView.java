/*
 * Row view for one mail attachment that shows its icon, name and size, and swaps the icon for a
 * progress bar while the file is fetched. setAttachmentData fills the row and keeps the bean. The
 * overridden onProgress, onSuccess and onFail callbacks then switch between bar and icon, and when
 * a fetch ends they record in the bean whether the file is present and reload the icon the bean
 * reports. Icon and visibility changes run directly when already on the UI thread and are posted
 * to it otherwise.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.mailattachmentbean.MailAttachmentBean;
import com.ixlaren.memobile.voiplib.util.UIThreadUtil;

import java.io.File;

public class MailDetailsAttachmentView extends MailDetailsAttachmentBaseView {

    @BindView(R.id.iv_attachment_icon)
    ImageView mIVAttachmentIcon;
    @BindView(R.id.tv_attachment_title)
    TextView mTVAttachmentTitle;
    @BindView(R.id.tv_attachment_size)
    TextView mTVAttachmentSize;
    @BindView(R.id.iv_more)
    ImageView mIVMore;
    @BindView(R.id.pb_attachment_progress)
    ProgressBar mPBAttachmentProgress;

    private MailAttachmentBean mBean;

    public MailDetailsAttachmentView(Context context) {
        super(context);
    }

    public MailDetailsAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailDetailsAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int initRootViewById() {
        return R.layout.view_mail_details_attachment_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * The three views are filled first and the bean is stored last; later fetch callbacks update
     * this same stored bean.
     */
    public void setAttachmentData(MailAttachmentBean bean) {
        setAttachmentTitle(bean.getFileName());
        setTVAttachmentSize(bean.getFormatSize());
        setAttachmentIcon(bean.getIconResId());
        mBean = bean;
    }

    public void setAttachmentIcon(int resId) {
        mIVAttachmentIcon.setImageResource(resId);
    }

    public void setAttachmentTitle(String attachmentTitle) {
        mTVAttachmentTitle.setText(attachmentTitle);
    }

    public void setTVAttachmentSize(String attachmentSize) {
        this.mTVAttachmentSize.setText(attachmentSize);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        // Passes this whole row, not the tapped more icon, to the listener, so it can tell which
        // attachment was meant; a null listener leaves a click handler that does nothing.
        mIVMore.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClick(MailDetailsAttachmentView.this);
            }
        });
    }

    private void switchIconArea(boolean isShowIcon) {

        // Icon and progress bar are always opposite: showing the icon hides the bar with GONE, and
        // hiding the icon shows the bar.
        final int iconVisibility = isShowIcon ? View.VISIBLE : View.GONE;
        final int progressVisibility = isShowIcon ? View.GONE : View.VISIBLE;

        // Each slot holds a setter only if that view's visibility must change; for example, with
        // isShowIcon true, the icon already VISIBLE and the bar already GONE, both slots are null.
        Runnable[] runArray = {
                mIVAttachmentIcon.getVisibility() != iconVisibility ?
                        () -> mIVAttachmentIcon.setVisibility(iconVisibility) : null,
                mPBAttachmentProgress.getVisibility() != progressVisibility ?
                        () -> mPBAttachmentProgress.setVisibility(progressVisibility) : null
        };

        // Nothing is run or posted when both views already have the wanted visibility, so repeated
        // progress reports cost no extra posts.
        if (runArray[0] != null || runArray[1] != null) {
            Runnable runnable = () -> {
                for (Runnable run : runArray) {
                    if (run != null) {
                        run.run();
                    }
                }
            };
            // Off the UI thread the change is queued with View.post, so the view is only touched
            // on the main thread.
            if (UIThreadUtil.isInUIThread()) {
                runnable.run();
            } else {
                post(runnable);
            }
        }

    }

    /**
     * Runs on the UI thread like switchIconArea. Without a bean the icon image stays as it is, but
     * the icon area is still shown again.
     */
    private void changeAndShowIcon(boolean fileExits) {
        Runnable runnable = () -> {
            if (mBean != null) {
                mBean.setFileExits(fileExits);
                // The icon id is read after setFileExits has updated the bean.
                setAttachmentIcon(mBean.getIconResId());
            }
            switchIconArea(true);
        };
        if (UIThreadUtil.isInUIThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    public void onProgress(MailDetailsAttachmentBaseView v, int progress) {
        // Each progress report hides the icon and shows the bar; after the first report
        // switchIconArea finds nothing to change.
        switchIconArea(false);
        mPBAttachmentProgress.setProgress(progress);
    }

    @Override
    public void onSuccess(MailDetailsAttachmentBaseView v, File file, boolean obtainByDownload) {
        // Counts as present only for a non-null file that exists and is a regular file, so a
        // directory or a null result gives false.
        boolean fileExits = file != null && file.exists() && file.isFile();
        changeAndShowIcon(fileExits);
    }

    @Override
    public void onFail(MailDetailsAttachmentBaseView v, Throwable throwable) {
        // A failed fetch brings the icon back and marks the file as absent in the bean.
        changeAndShowIcon(false);
    }
}

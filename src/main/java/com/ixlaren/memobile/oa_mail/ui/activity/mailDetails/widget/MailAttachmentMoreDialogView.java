/*
 * Dialog body for an attachment's extra actions, with file name and size text views above a
 * recycler list. Its layout comes from getLayoutId, and the only behaviour added here is
 * forwarding item clicks on that list.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseItemView;
import com.ixlaren.memobile.view.specialrecyclerview.SpecialRecyclerView;

public class MailAttachmentMoreDialogView extends BaseItemView {

    @BindView(R.id.tv_file_name)
    TextView mTVFileName;

    @BindView(R.id.tv_file_size)
    TextView mTVFileSize;

    @BindView(R.id.srv_attachment_more_list)
    SpecialRecyclerView mSRVAttachmentMoreList;

    public MailAttachmentMoreDialogView(Context context) {
        super(context);
    }

    public MailAttachmentMoreDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailAttachmentMoreDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_mail_details_attachment_more_dialog;
    }

    /**
     * The listener goes straight to the recycler view, so it receives the list's own item
     * callbacks.
     */
    public void setMoreListItemClickListener(SpecialRecyclerView.OnItemListener listener) {
        mSRVAttachmentMoreList.setOnItemClickListener(listener);
    }
}

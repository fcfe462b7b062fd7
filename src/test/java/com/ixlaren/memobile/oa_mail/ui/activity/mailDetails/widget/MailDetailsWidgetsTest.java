/*
 * Robolectric tests build each mail details view straight from an Activity and fill it through its
 * setters. They then read back the TextViews, ProgressBar and RecyclerView it inflated, found by
 * resource id. The attachment test calls the download callbacks onProgress and onFail by hand to
 * check which of the icon and the progress bar is shown. The dialog card test lays out a card
 * holding two groups and checks that the flattened adapter lists each title row followed by its
 * members.
 */
package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsBaseBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsGroupBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsMemberBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsTitleBean;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.maildetailsbasedetailsbean.BaseDetailsType;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.bean.mailattachmentbean.MailAttachmentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The mail details parts show what they are given: subject and send time, and the list title
 * from its string resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MailDetailsWidgetsTest {

    @Test
    public void subjectAndTitleViewsShowTheirData() {
        // Each test builds its own Activity, so views inflate with the app's theme and resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseDetailsSubjectView subject = new BaseDetailsSubjectView(activity);
        subject.setSubject("Quarterly report");
        subject.setSendTime("2018-05-02 09:30");
        assertEquals("Quarterly report", ((TextView) subject.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("2018-05-02 09:30", ((TextView) subject.findViewById(R.id.tv_send_time)).getText().toString());

        BaseDetailsTitleView title = new BaseDetailsTitleView(activity);
        // setTitle takes a string resource id, and the check compares the text against that
        // resolved string.
        title.setTitle(R.string.attachment_open);
        assertEquals(activity.getString(R.string.attachment_open),
                ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void senderReceiverAndAttachmentViewsShowTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseDetailsSenderDetailsView sender = new BaseDetailsSenderDetailsView(activity);
        sender.setSenderName("Li Lei");
        sender.setSenderMail("li@example.com");
        assertEquals("li@example.com", ((TextView) sender.findViewById(R.id.tv_sender_mail)).getText().toString());
        // The test expects getSenderHead to return the very view found as civ_sender_head.
        assertEquals(sender.findViewById(R.id.civ_sender_head), sender.getSenderHead());
        BaseDetailsReceiverDetailsView receiver = new BaseDetailsReceiverDetailsView(activity);
        receiver.setReceiverName("Han Mei");
        // The receiver name is expected in the view with id tv_receiver_mail.
        assertEquals("Han Mei", ((TextView) receiver.findViewById(R.id.tv_receiver_mail)).getText().toString());

        MailDetailsAttachmentView attachment = new MailDetailsAttachmentView(activity);
        // 1536 bytes is 1.5 × 1024, so the size is expected to be formatted as "1.5 KB", with one
        // decimal place.
        attachment.setAttachmentData(new MailAttachmentBean("plan.docx", 1536, false));
        assertEquals("plan.docx", ((TextView) attachment.findViewById(R.id.tv_attachment_title)).getText().toString());
        assertEquals("1.5 KB", ((TextView) attachment.findViewById(R.id.tv_attachment_size)).getText().toString());
        // A one-element array lets the lambda record which view the listener was given.
        View[] clicked = {null};
        attachment.setOnMoreClickListener(v -> clicked[0] = v);
        // The click goes to the inner "more" icon, yet the listener is expected to receive the
        // attachment view itself, not the icon.
        attachment.findViewById(R.id.iv_more).performClick();
        assertEquals(attachment, clicked[0]);

        // Progress at 40 hides the file icon and shows that value in the progress bar.
        attachment.onProgress(attachment, 40);
        assertEquals(View.GONE, attachment.findViewById(R.id.iv_attachment_icon).getVisibility());
        assertEquals(40, ((ProgressBar) attachment.findViewById(R.id.pb_attachment_progress)).getProgress());
        // A failure reverses the progress state: the icon comes back and the progress bar is gone.
        attachment.onFail(attachment, new java.io.IOException("no network"));
        assertEquals(View.VISIBLE, attachment.findViewById(R.id.iv_attachment_icon).getVisibility());
        assertEquals(View.GONE, attachment.findViewById(R.id.pb_attachment_progress).getVisibility());
    }

    @Test
    public void dialogCardListsEachGroupUnderItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDetailsDialogCardView card = new BaseDetailsDialogCardView(activity);
        // The first group has a title and two members, and the second has a title and one member.
        // Flattened, that gives 2 titles plus 3 members, so 5 rows. Position 0 is a title, 1 and 2
        // are members, 3 is the second title and 4 is its member.
        card.setBaseDetails(Arrays.asList(
                new BaseDetailsGroupBean(new BaseDetailsTitleBean(R.string.attachment_open),
                        Arrays.asList(new BaseDetailsMemberBean("Li Lei", "li@example.com"),
                                new BaseDetailsMemberBean(null, "han@example.com"))),
                new BaseDetailsGroupBean(new BaseDetailsTitleBean(R.string.attachment_open),
                        Arrays.asList(new BaseDetailsMemberBean("Wang", "wang@example.com")))));
        // The card is attached and then laid out so the RecyclerView creates its holders.
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out.
        activity.setContentView(card);
        card.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 500, 800);

        android.support.v7.widget.RecyclerView list = card.findViewById(R.id.srv_base_details);
        assertEquals(5, list.getAdapter().getItemCount());
        View secondMember = list.findViewHolderForAdapterPosition(2).itemView;
        // The member at position 2 has a null name, and its mail is still shown.
        assertEquals("han@example.com", ((TextView) secondMember.findViewById(R.id.tv_receiver_mail)).getText().toString());
        // obtainMemberBean maps a row view back to the bean that row was bound from.
        BaseDetailsBaseBean bean = card.obtainMemberBean(secondMember);
        assertEquals("han@example.com", ((BaseDetailsMemberBean) bean).getMail());
        // Position 3 is the second group's title, and its bean is expected to report FIRST_TITLE.
        assertEquals(BaseDetailsType.FIRST_TITLE, card.obtainMemberBean(list.findViewHolderForAdapterPosition(3).itemView).getType());
    }
}

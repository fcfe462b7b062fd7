package com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.widget;

import android.app.Activity;
import android.widget.TextView;

import com.ixlaren.memobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The mail details parts show what they are given: subject and send time, and the list title
 * from its string resource.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDetailsWidgetsTest {

    @Test
    public void subjectAndTitleViewsShowTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseDetailsSubjectView subject = new BaseDetailsSubjectView(activity);
        subject.setSubject("Quarterly report");
        subject.setSendTime("2018-05-02 09:30");
        assertEquals("Quarterly report", ((TextView) subject.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("2018-05-02 09:30", ((TextView) subject.findViewById(R.id.tv_send_time)).getText().toString());

        BaseDetailsTitleView title = new BaseDetailsTitleView(activity);
        title.setTitle(R.string.attachment_open);
        assertEquals(activity.getString(R.string.attachment_open),
                ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
    }
}

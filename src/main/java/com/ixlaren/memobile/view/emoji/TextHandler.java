package com.ixlaren.memobile.view.emoji;

import android.text.SpannableStringBuilder;

/**
 * One step of ExpressionTextView's text processing: it turns the parts of the text it knows
 * (state tokens, expression codes, phone numbers, links) into spans on the shared builder.
 * The positions are those of the laid-out raw text; -1 when there is none.
 */
public interface TextHandler {

    void handleText(ExpressionTextView view, SpannableStringBuilder builder, int ellipsisStart,
                    int ellipsisEnd, int retainTextEnd, ContentOnClickAction action);

    /**
     * Taps on links and phone numbers in the text.
     */
    interface ContentOnClickAction {
        void onURLClick(String url);

        void onPhoneClick(String phone);
    }
}

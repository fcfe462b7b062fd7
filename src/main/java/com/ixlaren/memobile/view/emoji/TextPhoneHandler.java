/*
 * Finds digit runs shaped like phone numbers, keeps those that ExpressUtil.checkPhone accepts and
 * covers each with a blue, not underlined, ClickableSpan. A tap on that span passes the number to
 * the action.
 */
package com.ixlaren.memobile.view.emoji;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixlaren.mmuilayer.emoji.ExpressUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes phone numbers blue and tappable; a tap goes to the action's onPhoneClick.
 */
public class TextPhoneHandler implements TextHandler {

    /**
     * Either eight or more digits, or three or more digits, a hyphen and seven or more; for
     * "010-12345678" the first form fails at three digits and the second matches the whole run.
     */
    private static final Pattern PHONE_P = Pattern.compile("((\\d{8,})|(\\d{3,})-(\\d{7,}))", Pattern.CASE_INSENSITIVE);

    @Override
    public void handleText(ExpressionTextView view, SpannableStringBuilder builder, int ellipsisStart,
                           int ellipsisEnd, int retainTextEnd, final ContentOnClickAction action) {
        Matcher matcher = PHONE_P.matcher(builder);
        while (matcher.find()) {
            // Each match keeps its own final copy, so every span reports its own number.
            final String phone = matcher.group();
            if (!ExpressUtil.checkPhone(phone)) {
                continue;
            }
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // With a null action the tap does nothing.
                    if (action != null) {
                        action.onPhoneClick(phone);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}

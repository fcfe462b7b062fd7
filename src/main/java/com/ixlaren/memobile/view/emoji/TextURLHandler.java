/*
 * Every run of text matching a web-address pattern in the builder gets a span that colours and
 * underlines it and, on tap, passes the matched text to the click action. A tap reaches the action
 * only when the text sits in a view whose movement method delivers clicks to ClickableSpan.
 */
package com.ixlaren.memobile.view.emoji;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes links blue, underlined and tappable; a tap goes to the action's onURLClick.
 */
public class TextURLHandler implements TextHandler {

    private static final Pattern URL_P = Pattern.compile("((([A-Za-z]{3,9}:(?:\\/\\/)?)(?:[\\-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9\\.\\-]+|(?:www\\.|[\\-;:&=\\+\\$,\\w]+@)[A-Za-z0-9\\.\\-]+)((:[0-9]+)?)((?:\\/[\\+~%\\/\\.\\w\\-]*)?\\??(?:[\\-\\+=&;%@\\.\\w]*)#?(?:[\\.\\!\\/\\\\\\w]*))?)", Pattern.CASE_INSENSITIVE);

    @Override
    public void handleText(ExpressionTextView view, SpannableStringBuilder builder, int ellipsisStart,
                           int ellipsisEnd, int retainTextEnd, final ContentOnClickAction action) {
        Matcher matcher = URL_P.matcher(builder);
        // find() resumes after the previous match, so matches never overlap and each one gets its
        // own span.
        while (matcher.find()) {
            // The matched text is copied into a final local so the click handler keeps this exact
            // string even if the builder changes later.
            final String url = matcher.group();
            // SPAN_EXCLUSIVE_INCLUSIVE lets text typed right after a link grow the span, while
            // text inserted right before it stays outside.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    // With a null action the link still looks like a link, but tapping it does
                    // nothing.
                    if (action != null) {
                        action.onURLClick(url);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}

/*
 * Scans the shared builder for bracketed codes and lays an ImageSpan over each code found in
 * Express's map. The text itself is left in place. Codes missing from the map, and codes whose
 * drawable is null, stay plain text.
 */
package com.ixlaren.memobile.view.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixlaren.mmuilayer.emoji.Express;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows each known expression code, e.g. "[微笑]", as its image, one line high.
 */
public class TextExpressHandler implements TextHandler {

    /**
     * The lazy "(.*?)" stops at the first "]", so "[a][b]" gives two matches rather than one.
     */
    private static final Pattern EXPRESS_P = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);

    @Override
    public void handleText(ExpressionTextView view, SpannableStringBuilder builder, int ellipsisStart,
                           int ellipsisEnd, int retainTextEnd, ContentOnClickAction action) {
        Map<String, Integer> expresses = Express.getExpressesMap();
        Matcher matcher = EXPRESS_P.matcher(builder);
        while (matcher.find()) {
            // The whole match, brackets included, is the map key.
            Integer id = expresses.get(matcher.group());
            if (id == null) {
                continue;
            }
            Drawable drawable = Express.getExpressDrawable(view.getContext(), id);
            if (drawable != null) {
                // The bounds are square, one text line high, so the image fits the line like a
                // character.
                int size = view.getLineHeight();
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

/*
 * Handles one state token at a time. It splits the token into mode, state and param, replaces the
 * token with its shorter display text, sets the spans on that new range, and then matches again
 * from the start. Modes other than 0 and 2, such as 1, take the bracketed, coloured path.
 */
package com.ixlaren.memobile.view.emoji;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces state tokens "$mode#state#param$" (as ExpressStateManager builds them): mode 0 shows
 * the state bold in the colour param, mode 1 shows "[state]" in the colour param, mode 2 shows the
 * drawable whose resource id is param.
 */
public class TextStateHandler implements TextHandler {

    /**
     * A token is "$", digits, "#", a state free of "$", "^" and "#", "#", any number of hex
     * digits, then "$", e.g. "$0#Busy#FF0000$".
     */
    private static final Pattern STATE_P = Pattern.compile("\\$[0-9]+#[^$^#]+#[0-9a-fA-F]*\\$", Pattern.CASE_INSENSITIVE);
    private static final int PURE_MODE = 0;
    private static final int IMAGE_MODE = 2;

    @Override
    public void handleText(ExpressionTextView view, SpannableStringBuilder builder, int ellipsisStart,
                           int ellipsisEnd, int retainTextEnd, ContentOnClickAction action) {
        Matcher matcher = STATE_P.matcher(builder);
        while (matcher.find()) {
            int start = matcher.start();
            // E.g. "$0#Busy#FF0000$" becomes "0#Busy#FF0000", which splits into "0", "Busy" and
            // "FF0000".
            String[] contents = matcher.group().replace("$", "").split("#");
            int mode = Integer.parseInt(contents[0]);
            String content = mode == PURE_MODE ? contents[1] : "[" + contents[1] + "]";
            builder.replace(start, matcher.end(), content);
            // The end comes from the new text: "[Busy]" placed at 10 ends at 16.
            int end = start + content.length();
            if (mode == IMAGE_MODE) {
                // In image mode the param is read as a decimal resource id.
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), Integer.parseInt(contents[2]));
                if (drawable != null) {
                    // The image is 0.6 of a line high, and its width keeps the drawable's
                    // proportions: a 40-pixel line and a 48 by 24 drawable give 48 by 24. Math.max
                    // keeps the division safe when the intrinsic height is 0 or -1.
                    int size = (int) (view.getLineHeight() * 0.6f);
                    drawable.setBounds(0, 0, size * drawable.getIntrinsicWidth() / Math.max(1, drawable.getIntrinsicHeight()), size);
                    builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else {
                // The param gets a "#" prefix, so parseColor needs six (RRGGBB) or eight
                // (AARRGGBB) hex digits, e.g. "FF0000" for red.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#" + contents[2])), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (mode == PURE_MODE) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // The text changed, so matching starts again; replaced tokens no longer match.
            matcher = STATE_P.matcher(builder);
        }
    }
}

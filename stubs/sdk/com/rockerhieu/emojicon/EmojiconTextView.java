// Stand-in for Emojicon's EmojiconTextView (modified library): a TextView (emoji drawn by the system font) with the link and phone patterns the chat uses.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

public class EmojiconTextView extends TextView {

    /** Web addresses: a scheme or "www.", a host, an optional port, path, query and fragment. */
    public static final Pattern URL_P = Pattern.compile(
            "((([A-Za-z]{3,9}:(?:\\/\\/)?)(?:[\\-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9\\.\\-]+|(?:www\\.|[\\-;:&=\\+\\$,\\w]+@)[A-Za-z0-9\\.\\-]+)"
                    + "((:[0-9]+)?)((?:\\/[\\+~%\\/\\.\\w\\-]*)?\\??(?:[\\-\\+=&;%@\\.\\w]*)#?(?:[\\.\\!\\/\\\\\\w]*))?)",
            Pattern.CASE_INSENSITIVE);

    /** Digit runs that may be phone numbers: 8 or more digits, or an area code, "-" and 7 or more digits. */
    public static final Pattern PHONE_P = Pattern.compile("((\\d{8,})|(\\d{3,})-(\\d{7,}))", Pattern.CASE_INSENSITIVE);

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    private static final Pattern LOCAL = Pattern.compile("^\\d{7,8}$");
    private static final Pattern SERVICE = Pattern.compile("^(400|800)-?\\d{7}$");

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True for a mainland mobile number, a landline with area code, a local 7-8 digit number or a 400/800 number. */
    public static boolean checkPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String p = phone.trim();
        return MOBILE.matcher(p).matches() || LANDLINE.matcher(p).matches() || LOCAL.matcher(p).matches()
                || SERVICE.matcher(p).matches();
    }
}

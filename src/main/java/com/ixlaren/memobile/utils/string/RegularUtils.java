package com.ixlaren.memobile.utils.string;

import java.util.regex.Pattern;

/**
 * Checks of text against regular expressions.
 */
public class RegularUtils {

    private static final Pattern HTTP_OR_HTTPS_PREFIX = Pattern.compile("^(?i)https?://.*", Pattern.DOTALL);

    /**
     * True for an address starting with http:// or https:// (any letter case); false for null.
     */
    public static boolean isHttpOrHttpsPrefixURL(String url) {
        return url != null && HTTP_OR_HTTPS_PREFIX.matcher(url).matches();
    }
}

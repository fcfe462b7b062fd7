/*
 * Derives from a content authority the fully qualified extractor class to load and the key under
 * which that class registers a strategy.
 */
package com.ixlaren.memobile.utils.mmps.utils;

import com.ixlaren.memobile.utils.mmps.templates.MMPSAuthorityUtils;

public final class AuthorityUtils implements MMPSAuthorityUtils {

    /**
     * @param authority
     * @return 0:className 1:key
     */
    @Override
    public String[] authority2ExtractorClassNameNKey(String authority) {
        // Only dot-separated runs of word characters pass, so a valid authority never starts or
        // ends with a dot; anything else maps to the NotStandard extractor, keyed by the whole
        // authority.
        boolean valid = authority.matches("^\\w+(\\.\\w+)*$");
        if (!valid) {
            return new String[]{"com.ixlaren.memobile.utils.mmps.extractor.MMPS$$Extractor$$NotStandard", authority};
        }
        String key;
        final String[] hierarchyNames;
        final int lastDotIndex = authority.lastIndexOf(".");
        final int authorityLength = authority.length();
        final boolean hasHierarchy = lastDotIndex > 0 && lastDotIndex < authorityLength - 1;
        // For example, "com.a.simple" gives key "simple" and class
        // ...extractor.MMPS$$Extractor$$com$$a, while "simple" alone gives the NoGroup extractor
        // with key "simple".
        if (!hasHierarchy) {
            key = authority;
        } else {
            key = authority.substring(lastDotIndex + 1, authorityLength);
        }

        if (hasHierarchy) {
            hierarchyNames = authority.substring(0, lastDotIndex).split("\\.");
        } else {
            hierarchyNames = null;
        }

        final StringBuilder className = new StringBuilder();

        if (hierarchyNames != null && hierarchyNames.length > 0) {
            className.append("MMPS$$Extractor");
            for (String piece : hierarchyNames) {
                className.append("$$").append(piece);
            }
        } else {
            className.append("MMPS$$Extractor$$NoGroup");
        }

        return new String[]{"com.ixlaren.memobile.utils.mmps.extractor." + className, key};
    }
}

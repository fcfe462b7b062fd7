/*
 * Turns an authority into an extractor class name and a lookup key.
 */
package com.ixlaren.memobile.utils.mmps.templates;

public interface MMPSAuthorityUtils {

    String[] authority2ExtractorClassNameNKey(String authority);

}

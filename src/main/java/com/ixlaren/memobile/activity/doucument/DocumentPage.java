package com.ixlaren.memobile.activity.doucument;

/**
 * A page that opens as its own document (its own entry in the recent-apps list).
 */
public class DocumentPage {

    /**
     * Given to FragmentAssistant.Builder.enableDocumentFlag: the page opens as a new document.
     */
    public static class DocumentEssential {
    }
}

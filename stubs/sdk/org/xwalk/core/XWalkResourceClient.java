// Stand-in for Crosswalk's XWalkResourceClient: told when an XWalkView starts and finishes loading a page.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}

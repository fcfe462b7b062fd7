package com.ixlaren.ui.contacts.old;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlaren.ui.common.ServerSession;

/** Lookups on the screen on top, where screens stacked later come later in the view tree. */
final class OldScreens {

    private OldScreens() {
    }

    /** The last shown view with this id under root, or null. */
    static View last(View root, int id) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = last(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    found = v;
                }
            }
        }
        return found;
    }

    /** Taps the row showing text in the last shown list under root that has one; false when none. */
    static boolean tapLastRow(View root, String text) {
        AdapterView<?> list = lastList(root, text, null);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ServerSession.text(list.getChildAt(i), text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    private static AdapterView<?> lastList(View root, String text, AdapterView<?> found) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof AdapterView && ServerSession.text(root, text) != null) {
            found = (AdapterView<?>) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found = lastList(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
        return found;
    }
}

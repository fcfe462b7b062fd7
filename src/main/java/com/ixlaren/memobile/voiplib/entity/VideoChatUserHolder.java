/*
 * Bundles a call flag, a named user and a surface view for one video chat participant.
 * updateIfNotNull merges the non-null fields of another holder, destroy clears all three, and
 * equality compares only the named users.
 */
package com.ixlaren.memobile.voiplib.entity;

import android.view.SurfaceView;

import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.voiplib.CallFlag;

public class VideoChatUserHolder {

    private CallFlag callFlag;

    private NamedUser namedUser;

    private SurfaceView surfaceView;

    public VideoChatUserHolder(CallFlag callFlag, NamedUser namedUser, SurfaceView surfaceView) {
        this.callFlag = callFlag;
        this.namedUser = namedUser;
        this.surfaceView = surfaceView;
    }

    public CallFlag getCallFlag() {
        return callFlag;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Performs a partial merge. For example, a holder carrying only a new surface view replaces
     * the view and keeps the existing flag and user, while a null holder changes nothing.
     */
    public void updateIfNotNull(VideoChatUserHolder holder) {
        if (holder != null) {
            if (holder.callFlag != null) {
                callFlag = holder.callFlag;
            }
            if (holder.namedUser != null) {
                namedUser = holder.namedUser;
            }
            if (holder.surfaceView != null) {
                surfaceView = holder.surfaceView;
            }
        }
    }

    public void destroy() {
        callFlag = null;
        namedUser = null;
        surfaceView = null;
    }

    /**
     * 校验
     */
    @Override
    public boolean equals(Object obj) {
        // Two holders match when their named users are equal, regardless of flag or surface. The
        // user of the holder that equals is called on must be non-null.
        return obj != null && obj instanceof VideoChatUserHolder && this.namedUser.equals(((VideoChatUserHolder) obj).namedUser);
    }
}

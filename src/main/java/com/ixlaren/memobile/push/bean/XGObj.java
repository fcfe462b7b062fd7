/*
 * Push config for the XG channel. Its own id, key and secret sit in the PushObj base, and it
 * carries optional per-vendor PushObj configs named xm, hw and mz, which XGPush reads while
 * initialising.
 */
package com.ixlaren.memobile.push.bean;

/**
 * <p>
 * XG push config, carrying the vendor channel configs.
 * </p>
 */
public class XGObj extends PushObj {

    private PushObj xmPushObj;

    private PushObj hwPushObj;

    private PushObj mzPushObj;

    public XGObj(PushObj xgPushObj, PushObj hwPushObj, PushObj xmPushObj, PushObj mzPushObj) {
        // xgPushObj must be non-null. Only its id, key and secret are copied, and the object
        // itself is not kept. The vendor configs may be null, and XGPush.init checks for null
        // before using them.
        super(xgPushObj.getId(), xgPushObj.getKey(), xgPushObj.getSecret());
        this.xmPushObj = xmPushObj;
        this.hwPushObj = hwPushObj;
        this.mzPushObj = mzPushObj;
    }

    public PushObj getXmPushObj() {
        return xmPushObj;
    }

    public void setXmPushObj(PushObj xmPushObj) {
        this.xmPushObj = xmPushObj;
    }

    public PushObj getHwPushObj() {
        return hwPushObj;
    }

    public void setHwPushObj(PushObj hwPushObj) {
        this.hwPushObj = hwPushObj;
    }

    public PushObj getMzPushObj() {
        return mzPushObj;
    }

    public void setMzPushObj(PushObj mzPushObj) {
        this.mzPushObj = mzPushObj;
    }

}

/*
 * Holds one expression as a name paired with an int id, both set by the constructor and readable
 * or replaceable through plain getters and setters.
 */
package com.ixlaren.mmuilayer.emoji;

/**
 * 表情bean.
 */
public class ExpressBean {

    private String mName;
    private int mExpressId;

    public ExpressBean(String name, int expressId) {
        mName = name;
        mExpressId = expressId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getExpressId() {
        return mExpressId;
    }

    public void setExpressId(int express) {
        mExpressId = express;
    }

}

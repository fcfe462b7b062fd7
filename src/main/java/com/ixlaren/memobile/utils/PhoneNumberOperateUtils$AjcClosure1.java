package com.ixlaren.memobile.utils;

import android.app.Activity;

import org.b.b.a.a_2;

public class PhoneNumberOperateUtils$AjcClosure1 extends a_2 {

    public PhoneNumberOperateUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and unpacks state in the order stored by showSelectDialog: activity, number,
     * join point.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhoneNumberOperateUtils.showSelectDialog_aroundBody0((Activity) state[0], (String) state[1], (org.b.a.a_2) state[2]);
        return null;
    }
}

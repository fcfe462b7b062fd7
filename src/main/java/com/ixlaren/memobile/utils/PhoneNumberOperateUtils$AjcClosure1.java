/*
 * Holds the activity, the phone number and the join point in its state array, and when run calls
 * the dialog body with them, ignoring the array passed to run and returning null because the body
 * returns nothing.
 */
package com.ixlaren.memobile.utils;

import android.app.Activity;

import org.aspectj.runtime.internal.AroundClosure;

public class PhoneNumberOperateUtils$AjcClosure1 extends AroundClosure {

    public PhoneNumberOperateUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PhoneNumberOperateUtils.showSelectDialog_aroundBody0((Activity) state[0], (String) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}

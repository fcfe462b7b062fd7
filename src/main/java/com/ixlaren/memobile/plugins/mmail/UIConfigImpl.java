/*
 * Provides no forward activity class; the single method returns null.
 */
package com.ixlaren.memobile.plugins.mmail;

public class UIConfigImpl {

    public String forwardActivityClzName(){
        return null;
    }

}

/*
 * Returns the fully qualified names of this package's setup, logging and UI configuration classes.
 */
package com.ixlaren.memobile.plugins.mmail;

public class RootComponentImpl {

    public String setupConfigClzName(){
        return SetupConfigImpl.class.getName();
    }

    public String logNClzName(){
        return LogNImpl.class.getName();
    }

    public String uiConfigClzName(){
        return UIConfigImpl.class.getName();
    }

}

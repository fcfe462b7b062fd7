/*
 * Adapts a logging interface onto VLogger. Plain-message overloads keep their level, but every
 * overload taking a Throwable funnels through i(Throwable, ...) into VLogger.e. Exceptions are
 * therefore logged at error level whichever method name was called.
 */
package com.ixlaren.memobile.plugins.mmail;

import com.ixlaren.memobile.utils.log.VLogger;

public class LogNImpl {

    public void i(String msg,Object... args){
        VLogger.i(msg,args);
    }

    public void i(Throwable e,String msg, Object... args){
        VLogger.e(e,msg,args);
    }
    /**
     * Logs the throwable with the fixed message LogNImpl as its context.
     */
    public void i(Throwable e){
        VLogger.e(e,"LogNImpl");
    }

    public void d(String msg, Object... args){
        VLogger.d(msg,args);
    }

    public void d(Throwable e,String msg, Object... args){
        i(e,msg,args);
    }
    public void d(Throwable e){
        i(e);
    }

    public void v(String msg, Object... args){
        VLogger.v(msg,args);
    }

    public void v(Throwable e,String msg, Object... args){
        i(e,msg,args);
    }
    public void v(Throwable e){
        i(e);
    }

    public void w(String msg, Object... args){
        VLogger.w(msg,args);
    }

    public void w(Throwable e,String msg, Object... args){
        i(e,msg,args);
    }

    public void w(Throwable e){
        i(e);
    }

    public void e(String msg, Object... args){
        VLogger.e(msg,args);
    }
    public void e(Throwable e,String msg, Object... args){
        i(e,msg,args);
    }
    public void e(Throwable e){
        i(e);
    }
}

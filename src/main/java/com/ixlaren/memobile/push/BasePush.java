/*
 * Template base class for push channels. Each public operation logs its outcome tagged with the
 * channel name, wraps the caller's listener, and hands the wrapper to an abstract do* hook that
 * the concrete channel implements. The wrappers tolerate a null caller listener and report plain
 * true on success, whatever Boolean the hook delivers. register runs the one-time init first, and
 * unregister clears the stored CI in PushContext before delegating. getChannel is left to
 * subclasses and appears in every log line.
 */
package com.ixlaren.memobile.push;

import android.content.Context;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.push.bean.PushObj;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * Description:推送的抽象父类
 */

public abstract class BasePush<T extends PushObj> implements IPush {

    /**
     * 保证只初始化一次的标志
     */
    private volatile boolean mInitFlag;

    /**
     * Null until attachBaseApplicationContext is called.
     */
    protected Context context;

    /**
     * Channel-specific settings supplied at construction.
     */
    protected T pushObj ;

    public BasePush(T t) {
        this.pushObj = t;
    }


    @Override
    public void  attachBaseApplicationContext(Context context) {
        this.context = context;
    }





    /**
     * Synchronized on the instance, as unregister is, so the bodies of these two calls never run
     * at the same time on one channel.
     */
    @Override
    public synchronized void register(final ActionListener<Boolean> listener) {
        log("开始注册推送");
        // Makes sure init has run before the channel's doRegister hook is invoked.
        initialize();
        final String template = "注册状态:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功");
                if (listener != null) {
                    // Reports true even when the hook delivered false or null.
                    listener.onResponse(true);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                log(template, "异常");
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doRegister(l);
    }

    /**
     * Runs init while the volatile flag is false. The flag is set only after init returns, so an
     * init that throws leaves it false and the next call tries again.
     */
    @Override
    public void initialize() {
        if (!mInitFlag) {
            init();
            mInitFlag = true;
        }
    }

    @Override
    public void resume() {
    }

    /**
     * The default reports false at once and stops nothing.
     */
    @Override
    public void stop(ActionListener<Boolean> listener) {
        if (listener != null) {
            listener.onResponse(false);
        }
    }

    @Override
    public boolean isStopped() {
        return false;
    }


    @Override
    public synchronized void unregister(final ActionListener<Boolean> listener) {
        log("开始反注册");
        // Clears the locally stored CI and its pending server update before the channel
        // unregisters, whether or not that unregistration later succeeds.
        PushContext.get().clearCI();
        final String template = "反注册状态:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功");
                if (listener != null) {
                    listener.onResponse(true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                log(template, "失败");
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doUnregister(l);
    }

    /**
     * Alias and tag operations are not synchronized and do not call initialize, so init has run
     * only if register or initialize was called earlier.
     */
    @Override
    public void setAlias(final String alias, final ActionListener<Boolean> listener) {
        final String template = "设置别名状态:%s,alias:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功", alias);
                if (listener != null) {
                    listener.onResponse(true);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                log(template, "失败", alias);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doSetAlias(alias, l);

    }

    @Override
    public void unsetAlias(final String alias, final ActionListener<Boolean> listener) {
        final String template = "取消设置别名状态:%s,alias:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功", alias);
                if (listener != null) {
                    listener.onResponse(true);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                log(template, "失败", alias);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doUnsetAlias(alias,l);
    }

    @Override
    public void setTag(final String tag, final ActionListener<Boolean> listener) {
        final String template = "设置标签状态:%s,tag:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功", tag);
                if (listener != null) {
                    listener.onResponse(true);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                log(template, "失败", tag);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doSetTag(tag, l);

    }

    @Override
    public void unsetTag(final String tag, final ActionListener<Boolean> listener) {
        final String template = "取消设置标签状态:%s,tag:%s";
        ActionListener<Boolean> l = new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                log(template, "成功", tag);
                if (listener != null) {
                    listener.onResponse(true);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                log(template, "失败", tag);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        doUnsetTag(tag,l);
    }






    /**
     * msg is a String.format pattern, and args must fill its placeholders. The channel name is
     * appended after formatting: pattern 注册状态:%s with arg 成功 on channel no-push gives
     * 注册状态:成功,当前通道=no-push.
     */
    protected void log(String msg, Object... args) {
        msg = String.format(msg, args);
        VLogger.d(msg + ",当前通道=" + getChannel());
    }

    /**
     * Error-level counterpart that attaches the throwable to the formatted message.
     */
    protected void log(Throwable e, String msg, Object... args) {
        msg = String.format(msg, args);
        VLogger.e(e, msg + ",当前通道=" + getChannel());
    }


    /**
     * Channel setup hook, invoked through initialize while the init flag is false.
     */
    protected abstract void init();


    /**
     * Each hook receives the non-null wrapper listener. The caller is notified only if the hook
     * calls onResponse or onFailure on that wrapper.
     */
    protected abstract void doRegister(ActionListener<Boolean> listener);

    protected abstract void doUnregister(ActionListener<Boolean> listener);

    protected abstract void doSetAlias(String alias, ActionListener<Boolean> listener);

    protected abstract void doUnsetAlias(String alias,ActionListener<Boolean> listener);


    protected  abstract void doSetTag(String tag, ActionListener<Boolean> listener);

    protected  abstract void doUnsetTag(String tag, ActionListener<Boolean> listener);
}

package com.ixlaren.memobile.manager;

import android.content.Context;

import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * IPresenter管理器
 */
public class PresenterManager {
    /**
     * Created lazily on first get(); the class lock ensures only one instance is built.
     */
    private static PresenterManager mManager;

    /**
     * 存储IPresenter-Context-Presenter的三层Map
     * */
    private final Map<Class<? extends IBasePresenter>, Map<Context, IBasePresenter>> iPresenterMap = new HashMap<>();

    public static PresenterManager get() {
        if (mManager == null) {
            synchronized (PresenterManager.class) {
                if (mManager == null) {
                    mManager = new PresenterManager();
                }
            }
        }
        return mManager;
    }

    public <P extends BasePresenter> void onCreate(Context context, P presenter) {
        // Presenters that implement no IBasePresenter sub-interface anywhere in their class chain
        // are not registered.
        Class<? extends IBasePresenter> iPresenterClz = findSubIPresenterClz(presenter.getClass());
        if (iPresenterClz != null) {
            Map<Context, IBasePresenter> contextPresenterMap = iPresenterMap.get(iPresenterClz);
            if (contextPresenterMap == null) {
                contextPresenterMap = new HashMap<>();
                iPresenterMap.put(iPresenterClz, contextPresenterMap);
            }
            // A second presenter with the same interface and context replaces the first.
            contextPresenterMap.put(context, presenter);
        }
    }
    public <P extends BasePresenter> void onDestroy(Context context, P presenter) {
        Class<? extends IBasePresenter> iPresenterClz = findSubIPresenterClz(presenter.getClass());
        if (iPresenterClz != null) {
            Map<Context, IBasePresenter> contextPresenterMap = iPresenterMap.get(iPresenterClz);
            if (contextPresenterMap != null) {
                // This removes whatever is stored for this context under the interface, not only
                // the presenter passed in.
                contextPresenterMap.remove(context);
                // An empty inner map is dropped so that lookups for an interface with no live
                // presenters return null.
                if (contextPresenterMap.isEmpty()) {
                    iPresenterMap.remove(iPresenterClz);
                }
            }
        }
    }

    /**
     * 获取实现了指定接口的Presenter
     * */
    @SuppressWarnings("unchecked")
    public <IP extends IBasePresenter> IP obtainIPresenter(Class<IP> iPresenterClz, Context context) {
        // Returns null when no presenter is registered for this interface and context.
        Map<Context, IBasePresenter> contextPresenterMap = iPresenterMap.get(iPresenterClz);
        // The unchecked cast holds because entries are stored only under an interface their
        // presenter implements.
        return contextPresenterMap != null ? (IP) contextPresenterMap.get(context) : null;
    }

    /**
     * 找到Presenter所实现的IBasePresenter的子接口
     * */
    @SuppressWarnings("unchecked")
    private Class<? extends IBasePresenter> findSubIPresenterClz(Class<? extends BasePresenter> presenterClz) {
        // getInterfaces lists only the interfaces this class declares directly. Inherited ones are
        // reached through the superclass recursion below.
        Class[] interfaces = presenterClz.getInterfaces();
        int length = interfaces.length;
        Class interfaceClz;
        for (int i = 0; i < length; i++) {
            Class<? extends IBasePresenter> iBasePresenterClz = IBasePresenter.class;
            interfaceClz = interfaces[i];
            if (iBasePresenterClz.isAssignableFrom(interfaceClz)) {
                // The first directly declared interface assignable to IBasePresenter wins, so the
                // declaration order of interfaces matters.
                return interfaceClz;
            }
        }
        Class<?> superclass = presenterClz.getSuperclass();
        if (superclass != null) {
            interfaceClz = findSubIPresenterClz((Class<? extends BasePresenter>) superclass);
        } else {
            // A null superclass ends the search with null, which callers treat as "not managed".
            interfaceClz = null;
        }
        return interfaceClz;
    }
}

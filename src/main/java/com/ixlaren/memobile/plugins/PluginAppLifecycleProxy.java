/*
 * Loads a named class from a plugin's class loader through RePlugin and creates it with its
 * no-argument constructor. onStart and onStop are then forwarded to that object by reflection. If
 * loading fails, the error is logged and the receiver stays null.
 */
package com.ixlaren.memobile.plugins;

import com.ixlaren.memobile.utils.Methods;
import com.ixlaren.memobile.utils.log.VLogger;
import com.valdatro.lifecycle.listener.StopListener;
import com.qihoo360.replugin.RePlugin;

public class PluginAppLifecycleProxy implements StopListener {

    /**
     * Holds the plugin-side lifecycle object, or null if its class could not be loaded or created.
     */
    private Object mReceiver;

    PluginAppLifecycleProxy(String alias, String lifecycle) {
        try {
            ClassLoader cl = RePlugin.fetchClassLoader(alias);
            if(cl != null) {
                Class<?> clz = cl.loadClass(lifecycle);
                if(clz != null) {
                    mReceiver = clz.newInstance();
                }
            }
        } catch (Exception e) {
            VLogger.e(e, "start plugin lifecycle error ,alias is " + alias + ",lifecycle clz is " + lifecycle);
        }
    }

    public void onStart() {
        Methods.invokeMethodR(mReceiver, null, "onStart", null);
    }

    @Override
    public void onStop() {
        Methods.invokeMethodR(mReceiver, null, "onStop", null);
    }
}

package com.ixlaren.memobile.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the one default EventBus, which CornerNumberHandler also uses.
 */
public class EventManager {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * A sticky event is also kept for subscribers that register later.
     */
    public static void postEvent(Object event, boolean sticky) {
        if (sticky) {
            EventBus.getDefault().postSticky(event);
        } else {
            EventBus.getDefault().post(event);
        }
    }
}

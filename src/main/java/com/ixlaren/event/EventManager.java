package com.ixlaren.event;

import com.google.inject.Singleton;
import com.ixlaren.common.log.JimLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: fire(event) calls every registered method whose single parameter is
 * annotated {@link Observes} and accepts the event's type, on the firing thread.
 */
@Singleton
public class EventManager {

    private static final class Observer {
        final Object target;
        final Method method;
        final Class<?> type;

        Observer(Object target, Method method, Class<?> type) {
            this.target = target;
            this.method = method;
            this.type = type;
        }
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1) {
                    continue;
                }
                for (Annotation annotation : method.getParameterAnnotations()[0]) {
                    if (annotation instanceof Observes) {
                        method.setAccessible(true);
                        observers.add(new Observer(listener, method, types[0]));
                    }
                }
            }
        }
    }

    public void unregister(Object listener) {
        List<Observer> removed = new ArrayList<>();
        for (Observer observer : observers) {
            if (observer.target == listener) {
                removed.add(observer);
            }
        }
        observers.removeAll(removed);
    }

    public void fire(Object event) {
        if (event == null) {
            return;
        }
        for (Observer observer : observers) {
            if (observer.type.isInstance(event)) {
                try {
                    observer.method.invoke(observer.target, event);
                } catch (IllegalAccessException e) {
                    JimLog.error("EventManager#fire", e);
                } catch (InvocationTargetException e) {
                    JimLog.error("EventManager#fire: observer failed", e.getCause());
                }
            }
        }
    }
}

/*
 * Keeps a registry of receiver objects and their annotated methods, found by reflection once at
 * registration; posting calls every matching method of every receiver on the main thread. register
 * walks the class hierarchy and hands out a rising id, and unregister drops the entry. post either
 * delivers at once on the main thread or queues delivery through a main-looper Handler. deliver
 * works on a snapshot of the registry.
 */
package com.fennenex.browser.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. Registered objects receive posted events through their methods annotated
 * with {@link ReceivesEvent}; events are delivered on the UI thread.
 */
public class OttoBus {

    private static final OttoBus sInstance = new OttoBus();

    /**
     * Registration order is delivery order. Registering the same receiver again replaces its
     * method list but keeps its place.
     */
    private final Map<Object, List<Method>> mReceivers = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 and grows on every register call, including a repeat registration of the same
     * object.
     */
    private int mNextBusId = 1;

    public static OttoBus getInstance() {
        return sInstance;
    }

    public void register(Object receiver) {
        List<Method> methods = new ArrayList<>();
        // Walks up the superclasses, stopping before Object, so inherited annotated methods are
        // found, private ones included.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(ReceivesEvent.class)) {
                    // Needed so private and package-private methods can be invoked.
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        int busId;
        synchronized (mReceivers) {
            mReceivers.put(receiver, methods);
            // The put and the increment share one lock, so two threads never receive the same id.
            busId = mNextBusId++;
        }
        // The callback runs outside the lock, on the thread that called register.
        if (receiver instanceof EventReceiver) {
            ((EventReceiver) receiver).onRegisteredToBus(busId);
        }
    }

    public void unregister(Object receiver) {
        synchronized (mReceivers) {
            mReceivers.remove(receiver);
        }
    }

    public void post(final Object event) {
        // On the main thread, delivery finishes before post returns. From any other thread it is
        // queued, so the event arrives later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> receivers;
        synchronized (mReceivers) {
            // The copy is taken under the lock. Receivers added or removed during this round do
            // not change it, so one unregistered mid-round can still get this event.
            receivers = new LinkedHashMap<>(mReceivers);
        }
        for (Map.Entry<Object, List<Method>> entry : receivers.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance also matches subclasses of the declared type; a method annotated with
                // Object.class receives every event.
                if (!method.getAnnotation(ReceivesEvent.class).value().isInstance(event)) {
                    continue;
                }
                try {
                    // Methods with no parameters are called without the event; any other method
                    // gets the event as its one argument.
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(entry.getKey());
                    } else {
                        method.invoke(entry.getKey(), event);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A receiver's exception is rethrown with its cause and stops delivery to the
                    // remaining methods and receivers.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}

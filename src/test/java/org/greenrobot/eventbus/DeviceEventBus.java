/*
 * Patches a live EventBus by reflection: install() puts an AccessibleMethodFinder into the bus's
 * subscriberMethodFinder field, so every later register() gets methods that are already
 * accessible. It also walks subscriptionsByEventType to open the methods of subscribers registered
 * before the call. Calling install again on the same bus keeps the finder it already has and only
 * reopens the registered methods.
 */
package org.greenrobot.eventbus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of EventBus on a device: Android's runtime lets EventBus call the public
 * {@code @Subscribe} method of a subscriber class that is not public itself (an anonymous class
 * such as BaseActivity's UI-event listener); the JVM refuses the call (IllegalAccessException).
 * {@link #install(EventBus)} makes a bus (the default one, or the app's own subclass) reach those
 * methods as the device does: every subscriber method that the bus finds is made accessible. The
 * app's code stays as it is.
 * Lives in EventBus's package because the method finder is package-private.
 */
public final class DeviceEventBus {

    private DeviceEventBus() {
    }

    /** Methods found from now on, and those of subscribers already registered, become callable. */
    public static void install(EventBus bus) {
        try {
            Field finder = EventBus.class.getDeclaredField("subscriberMethodFinder");
            finder.setAccessible(true);
            if (!(finder.get(bus) instanceof AccessibleMethodFinder)) {
                finder.set(bus, new AccessibleMethodFinder());
            }
            Field byType = EventBus.class.getDeclaredField("subscriptionsByEventType");
            byType.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptions = (Map<Class<?>, CopyOnWriteArrayList<Subscription>>) byType.get(bus);
            for (CopyOnWriteArrayList<Subscription> list : subscriptions.values()) {
                for (Subscription subscription : list) {
                    subscription.subscriberMethod.method.setAccessible(true);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Fields are looked up by name as strings, so an EventBus whose field names differ
            // fails here, at install.
            throw new IllegalStateException("EventBus has changed its fields", e);
        }
    }

    /** The default finder, whose methods the bus may call whatever their class's access. */
    private static final class AccessibleMethodFinder extends SubscriberMethodFinder {
        AccessibleMethodFinder() {
            // No subscriber index, strict method verification off and the generated index not
            // ignored, so methods are found by reflection; whatever index or strict setting the
            // bus's own finder had no longer applies once install replaces it.
            super(null, false, false);
        }

        @Override
        List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
            // super returns cached methods for a class it has seen before, so setAccessible may
            // run again on the same Method objects, which has no further effect.
            List<SubscriberMethod> methods = super.findSubscriberMethods(subscriberClass);
            for (SubscriberMethod method : methods) {
                method.method.setAccessible(true);
            }
            return methods;
        }
    }
}

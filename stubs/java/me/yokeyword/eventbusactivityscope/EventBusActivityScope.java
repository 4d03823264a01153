// Stand-in for EventBusActivityScope (activity-scoped EventBus): one greenrobot EventBus per activity.
package me.yokeyword.eventbusactivityscope;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

public final class EventBusActivityScope {

    private static final Map<Activity, EventBus> BUSES = new WeakHashMap<>();

    private EventBusActivityScope() {
    }

    public static synchronized EventBus getDefault(Activity activity) {
        EventBus bus = BUSES.get(activity);
        if (bus == null) {
            bus = new ScopedBus();
            BUSES.put(activity, bus);
        }
        return bus;
    }

    /**
     * EventBus throws for a subscriber without @Subscribe methods; such an object has nothing to
     * receive, so it is skipped instead.
     */
    private static final class ScopedBus extends EventBus {
        @Override
        public void register(Object subscriber) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    super.register(subscriber);
                    return;
                }
            }
        }
    }
}

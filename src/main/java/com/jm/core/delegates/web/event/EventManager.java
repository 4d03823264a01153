/*
 * Process-wide registry of Event objects keyed by name; adding a name again replaces its event,
 * and addEvent returns the manager for chaining.
 */
package com.jm.core.delegates.web.event;

import java.util.HashMap;

/**
 * function：按名字登记网页事件
 */
public final class EventManager {

    private static final EventManager INSTANCE = new EventManager();
    private final HashMap<String, Event> EVENTS = new HashMap<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public EventManager addEvent(String name, Event event) {
        EVENTS.put(name, event);
        return this;
    }
}

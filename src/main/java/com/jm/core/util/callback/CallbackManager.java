/*
 * Singleton registry whose map is static, so one set of callbacks serves the whole process.
 */
package com.jm.core.util.callback;

import java.util.HashMap;

/**
 * function：按类型保存全局回调，同一类型后加的替换先加的
 */
public final class CallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();
    private static final HashMap<Object, IGlobalCallback<?>> CALLBACKS = new HashMap<>();

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public CallbackManager addCallback(Object tag, IGlobalCallback<?> callback) {
        CALLBACKS.put(tag, callback);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> IGlobalCallback<T> getCallback(Object tag) {
        // T is not checked against what was registered; an unknown tag gives null.
        return (IGlobalCallback<T>) CALLBACKS.get(tag);
    }
}

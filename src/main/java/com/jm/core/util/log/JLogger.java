/*
 * Thin static wrappers over Logger; d with a tag applies it to that one message, and e turns null
 * into "null".
 */
package com.jm.core.util.log;

import com.orhanobut.logger.Logger;

/**
 * function：日志，转给Logger
 */
public final class JLogger {

    public static void d(Object message) {
        Logger.d(message);
    }

    public static void d(String tag, Object message) {
        Logger.t(tag).d(message);
    }

    public static void e(String message) {
        Logger.e(String.valueOf(message));
    }

    public static void json(String json) {
        Logger.json(json);
    }
}

package com.jm.core.activities;

public class ShareEvent {
    /**
     * Package-private, so only classes in com.jm.core.activities can read or set it.
     */
    String msg;
}

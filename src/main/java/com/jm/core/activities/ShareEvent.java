/*
 * Holds a single package-private message string, with only the default constructor.
 */
package com.jm.core.activities;

public class ShareEvent {
    String msg;
}

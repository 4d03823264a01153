/*
 * Native action; execute turns a parameter string into a result string.
 */
package com.jm.core.delegates.web.event;

/**
 * function：网页通过名字调用的原生事件
 */
public abstract class Event {

    public abstract String execute(String params);
}

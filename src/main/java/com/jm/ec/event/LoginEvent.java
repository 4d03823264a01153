/*
 * Holds one package-private msg string, with no constructor or accessors.
 */
package com.jm.ec.event;

public class LoginEvent {
    String msg;
}

/*
 * Empty interface that declares no members for implementers to provide.
 */
package com.selvilio.bxz.selvilio.generators;

public interface AppRegister {
}

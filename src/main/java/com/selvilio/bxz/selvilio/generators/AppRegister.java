package com.selvilio.bxz.selvilio.generators;

/**
 * Declares no members, so implementing it adds no methods to any type.
 */
public interface AppRegister {
}

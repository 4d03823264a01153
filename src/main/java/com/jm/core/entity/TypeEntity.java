/*
 * Immutable pair of strings; both are set once in the constructor and read through getters, with
 * no null checks.
 */
package com.jm.core.entity;

/**
 * function：键值对，如咨询类型（key为类型编号，value为名称）
 */
public class TypeEntity {

    private final String key;
    private final String value;

    public TypeEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

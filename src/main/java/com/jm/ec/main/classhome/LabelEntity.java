/*
 * Holds one order label from the label response: type_key is the value sent as the order's
 * "label", and type_val is the text TagAdapter shows.
 */
package com.jm.ec.main.classhome;

public class LabelEntity {
    private String type_key;
    private String type_val;

    public LabelEntity(String type_key, String type_val) {
        this.type_key = type_key;
        this.type_val = type_val;
    }

    public String getType_key() {
        return type_key;
    }

    public void setType_key(String type_key) {
        this.type_key = type_key;
    }

    public String getType_val() {
        return type_val;
    }

    public void setType_val(String type_val) {
        this.type_val = type_val;
    }
}

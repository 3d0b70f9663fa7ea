/*
 * Typed Object, so its runtime class depends on the JSON it was read from.
 */
package com.ixlera.sdk.injector.inapp.net.model.eventTrigger;

/**
 * The constant an event param is compared with (a string, number or date).
 */
public class Value {

    private Object constant;

    public Object getConstant() {
        return constant;
    }
}

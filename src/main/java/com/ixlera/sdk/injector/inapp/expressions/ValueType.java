/*
 * Tags which kind of comparison value an expression carries.
 */
package com.ixlera.sdk.injector.inapp.expressions;

/**
 * The kind of value a trigger expression compares an event param with.
 */
public enum ValueType {
    STRING_ONE,
    NUMBER_ONE,
    DATE_ONE,
    BOOL
}

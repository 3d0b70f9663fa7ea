/*
 * Names the content types that Contents.type holds as text.
 */
package com.ixlera.sdk.injector.inapp.net.model.content;

/**
 * ONE: a single variant; AB: the SDK draws a variant by percent; ABx: the platform picks it.
 */
public enum InAppContentType {
    ONE,
    AB,
    ABx
}

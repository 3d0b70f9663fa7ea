/*
 * Abstract class with no members or behavior; subclasses supply everything.
 */
package com.ixlera.sdk;

public abstract class ActionBase {
}

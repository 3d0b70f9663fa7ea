/*
 * A generic callback that hands one value of type T to its receiver.
 */
package com.ixlera.sdk.core.listeners;

public interface DataActionListener<T> {

    void onDataAction(T data);
}

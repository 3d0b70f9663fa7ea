/*
 * Empty abstract base type that declares no members or behaviour.
 */
package com.ixlera.sdk;

public abstract class AbstractMarker {

}

package com.ixlera.sdk.client.model;

/**
 * A call needed a client token and there was none.
 */
public class NoTokenException extends Exception {
}

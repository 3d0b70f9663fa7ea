/*
 * Two push providers, held as plain constants that have no string form other than their names.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * The push service of the device: Google (GMS) or Huawei (HMS).
 */
public enum MessagingServiceType {
    GMS,
    HMS
}

/*
 * Values that Variant.type holds by name.
 */
package com.ixlera.sdk.injector.inapp.net.model.variant;

/**
 * A variant that is shown, or the campaign's local control group (nothing is shown).
 */
public enum VariantType {
    STANDARD,
    CONTROL_GROUP
}

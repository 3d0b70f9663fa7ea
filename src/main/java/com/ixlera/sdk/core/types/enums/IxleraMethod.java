/*
 * Names the calls a page may request and maps an incoming name string to one of them.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * The SDK calls an in-app message's page may make through IxleraAndroidSdk.internalMethod, named
 * as in camel case (GET_PROMOTION_BY_UUID is "getPromotionByUuid"); UNKNOWN for any other name.
 */
public enum IxleraMethod {
    GENERATE_SCREENVIEW,
    GENERATE_BRICKWORKS,
    GENERATE_DOCUMENT,
    GET_RECOMMENDATIONS,
    GET_PROMOTIONS,
    GET_PROMOTIONS_WITH_API_QUERY,
    GET_PROMOTION_BY_UUID,
    GET_PROMOTION_BY_CODE,
    ACTIVATE_PROMOTION,
    ACTIVATE_PROMOTION_BY_UUID,
    ACTIVATE_PROMOTION_BY_CODE,
    DEACTIVATE_PROMOTION_BY_UUID,
    DEACTIVATE_PROMOTION_BY_CODE,
    ACTIVATE_PROMOTIONS_IN_BATCH,
    DEACTIVATE_PROMOTIONS_IN_BATCH,
    GET_OR_ASSIGN_VOUCHER_CODES,
    ASSIGN_VOUCHER_CODE,
    GET_ASSIGNED_VOUCHER_CODES,
    GET_UUID,
    UNKNOWN;

    public static IxleraMethod fromString(String name) {
        if (name != null) {
            for (IxleraMethod method : values()) {
                // Underscores are dropped and case is ignored, so "getPromotionByUuid" and
                // "GETPROMOTIONBYUUID" both give GET_PROMOTION_BY_UUID. UNKNOWN is skipped because
                // it is the fallback anyway. A null name, or any name that matches nothing, also
                // gives UNKNOWN.
                if (method != UNKNOWN && method.name().replace("_", "").equalsIgnoreCase(name)) return method;
            }
        }
        return UNKNOWN;
    }
}

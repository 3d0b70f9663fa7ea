/*
 * Turns one argument map into two parts: extractSlugFromMap takes "slugName", and fromMap keeps
 * every other entry as the payload.
 */
package com.ixlera.sdk.content.model.recommendation;

import java.util.HashMap;

/**
 * A recommendation request as free parameters (e.g. "productId").
 */
public class RecommendationApiQuery {

    private final HashMap<String, Object> payload;

    public RecommendationApiQuery(HashMap<String, Object> payload) {
        this.payload = payload;
    }

    /** The feed's slug in a map of arguments ("slugName"). */
    public static String extractSlugFromMap(HashMap<String, Object> map) {
        // Gives null both for a null map and for a slugName that is not a string.
        return map != null && map.get("slugName") instanceof String ? (String) map.get("slugName") : null;
    }

    /** The query from a map of arguments: every entry but the slug is a parameter. */
    public static RecommendationApiQuery fromMap(HashMap<String, Object> map) {
        // A null map throws NullPointerException in this copy; copying keeps the caller's map
        // unchanged when "slugName" is removed.
        HashMap<String, Object> payload = new HashMap<>(map);
        payload.remove("slugName");
        return new RecommendationApiQuery(payload);
    }

    public HashMap<String, Object> getPayload() {
        return payload;
    }
}

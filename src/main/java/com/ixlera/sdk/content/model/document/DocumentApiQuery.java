/*
 * Splits an argument map into the document's slug and the remaining parameters; the constructor
 * takes both directly.
 */
package com.ixlera.sdk.content.model.document;

import java.util.HashMap;

/**
 * A document to generate: its slug and the parameters its content is generated with.
 */
public class DocumentApiQuery {

    private final String feedSlug;
    private final HashMap<String, Object> payload;

    public DocumentApiQuery(String feedSlug, HashMap<String, Object> payload) {
        this.feedSlug = feedSlug;
        this.payload = payload;
    }

    /**
     * The query from a map: "slug" names the document, every other entry is a parameter; null
     * without a slug.
     */
    public static DocumentApiQuery fromMap(HashMap<String, Object> map) {
        if (map == null || !(map.get("slug") instanceof String)) {
            return null;
        }
        // Copies the map first, so removing "slug" leaves the caller's map intact; e.g. {slug:
        // "home", lang: "pl"} gives feedSlug "home" and payload {lang: "pl"}.
        HashMap<String, Object> payload = new HashMap<>(map);
        return new DocumentApiQuery((String) payload.remove("slug"), payload);
    }

    public String getFeedSlug() {
        return feedSlug;
    }

    public HashMap<String, Object> getPayload() {
        return payload;
    }
}

/*
 * Holds which brickworks record to generate and with what context. The constructor leaves both
 * context lists null, while fromMap reads the same keys from a loose argument map.
 */
package com.ixlera.sdk.content.model.brickwork;

import java.util.HashMap;
import java.util.List;

/**
 * A brickworks record to generate: the schema's slug, the record's id or slug, and the context
 * lists the record is generated with.
 */
public class BrickworksApiQuery {

    private String schemaSlug;
    private String recordId;
    private String recordSlug;
    private List<Object> context;
    private List<Object> fieldContext;

    public BrickworksApiQuery(String schemaSlug, String recordId, String recordSlug) {
        this.schemaSlug = schemaSlug;
        this.recordId = recordId;
        this.recordSlug = recordSlug;
    }

    /**
     * The query from a map with the keys of the fields; null without a schema slug.
     */
    @SuppressWarnings("unchecked")
    public static BrickworksApiQuery fromMap(HashMap<String, Object> map) {
        // A missing or non-string schemaSlug, e.g. the number 5, gives null instead of a query;
        // the record keys are not checked here.
        if (map == null || !(map.get("schemaSlug") instanceof String)) {
            return null;
        }
        // A non-string recordId or recordSlug throws ClassCastException here; a missing key casts
        // to null and passes.
        BrickworksApiQuery query = new BrickworksApiQuery((String) map.get("schemaSlug"),
                (String) map.get("recordId"), (String) map.get("recordSlug"));
        // The cast checks only that the value is a List; its elements are not checked, and a
        // missing key leaves null.
        query.context = (List<Object>) map.get("context");
        query.fieldContext = (List<Object>) map.get("fieldContext");
        return query;
    }

    public String getSchemaSlug() {
        return schemaSlug;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordSlug() {
        return recordSlug;
    }

    public List<Object> getContext() {
        return context;
    }

    public List<Object> getFieldContext() {
        return fieldContext;
    }
}

/*
 * Variant model with defaults: type "STANDARD", 100 percent, not dynamic, and an empty Value.
 */
package com.ixlera.sdk.injector.inapp.net.model.variant;

/**
 * One variant of a campaign: its share in an AB draw (percent), whether the platform renders it
 * (dynamic) and its content: the HTML and the template it is laid out in.
 */
public class Variant {

    private String id;

    /**
     * Holds a VariantType name as text; unknown text is kept as it is.
     */
    private String type = VariantType.STANDARD.name();

    /**
     * A variant with no percent given counts as 100.0.
     */
    private Double percent = 100.0;

    private Boolean isDynamic = false;

    private Value value = new Value();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Double getPercent() {
        return percent;
    }

    public Boolean getIsDynamic() {
        return isDynamic;
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private String html;
        private String template;
        /**
         * No default, so it may be null.
         */
        private Boolean includeSafeArea;

        public String getHtml() {
            return html;
        }

        public String getTemplate() {
            return template;
        }

        public Boolean getIncludeSafeArea() {
            return includeSafeArea;
        }
    }
}

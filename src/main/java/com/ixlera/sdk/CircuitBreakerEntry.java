package com.ixlera.sdk;

import java.util.Date;

/**
 * One recorded failure: a namespaced key and the corrected server time it happened.
 */
public class CircuitBreakerEntry {

    private String identifier;

    private Date time;

    public CircuitBreakerEntry(String identifier, Date time) {
        this.identifier = identifier;
        this.time = time;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Date getTime() {
        return time;
    }

}

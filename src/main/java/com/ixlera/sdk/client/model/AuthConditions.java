/*
 * Immutable pairing of a ConditionalAuthenticationStatus with the list of unmet conditions; the
 * list is kept as passed, not copied, so a caller's later changes show through.
 */
package com.ixlera.sdk.client.model;

import java.util.List;

/**
 * The outcome of a conditional sign-in: its status and the conditions still to be met (e.g. the
 * agreements the client must accept).
 */
public class AuthConditions {
    private final ConditionalAuthenticationStatus status;
    private final List<String> conditions;

    public AuthConditions(ConditionalAuthenticationStatus status, List<String> conditions) {
        this.status = status;
        this.conditions = conditions;
    }

    public ConditionalAuthenticationStatus getStatus() {
        return status;
    }

    public List<String> getConditions() {
        return conditions;
    }
}

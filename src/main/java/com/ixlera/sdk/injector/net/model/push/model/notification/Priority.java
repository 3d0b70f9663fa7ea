/*
 * Maps push priority names to a notification priority and a channel importance. UNKNOWN carries
 * the same numbers as NORMAL, so an unrecognized priority behaves like a normal one wherever its
 * numbers are used.
 */
package com.ixlera.sdk.injector.net.model.push.model.notification;

public enum Priority {
    NORMAL("NORMAL", 0, 3),
    HIGH("HIGH", 1, 4),
    UNKNOWN("UNKNOWN", 0, 3);

    private final String apiName;
    private final int priorityValue;
    private final int importance;

    Priority(String apiName, int priorityValue, int importance) {
        this.apiName = apiName;
        this.priorityValue = priorityValue;
        this.importance = importance;
    }

    public String getApiName() {
        return apiName;
    }

    public int getImportance() {
        return importance;
    }

    public int getPriorityValue() {
        return priorityValue;
    }

    /**
     * The match ignores case: "high" gives HIGH. A null string, or one that matches no name such
     * as "urgent", gives UNKNOWN.
     */
    public static Priority getPriorityValue(String priority) {
        for (Priority p : Priority.values()) {
            if (priority != null && p.getApiName().equals(priority.toUpperCase())) {
                return p;
            }
        }
        return Priority.UNKNOWN;
    }
}

/*
 * A single unit of work with no inputs or result, run by execute.
 */
package com.ixlera.sdk;

/**
 * One task of a TaskBatch.
 */
public interface Task {

    void execute();
}

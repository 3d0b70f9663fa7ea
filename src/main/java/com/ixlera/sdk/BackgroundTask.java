/*
 * execute calls run synchronously on the caller's thread, so subclasses only supply run.
 */
package com.ixlera.sdk;

/**
 * A task whose work is its run(); executing the task runs it.
 */
public abstract class BackgroundTask implements Task, Runnable {

    @Override
    public void execute() {
        run();
    }
}

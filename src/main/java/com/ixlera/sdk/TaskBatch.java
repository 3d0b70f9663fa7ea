package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fixed set of sync tasks, all with the same priority.
 */
public class TaskBatch {

    private List<Task> tasks;
    private int priority;
    /**
     * Stored but never read by the shown code.
     */
    private int eventLimit;

    public TaskBatch(int eventLimit, int priority) {
        this.priority = priority;
        this.eventLimit = eventLimit;
    }

    private List<Task> createTasks() {
        List<Task> tasks = new ArrayList<>();
        // The push, config, content and client tasks join with their areas (README, "Not yet in
        // the build"): new PushTask(priority), new ConfigSyncTask(priority),
        // new ContentSyncTask(priority), new ClientSyncTask(priority).
        Task eventFlushTask = new EventFlushTask(priority);
        // Tasks run in this order: push, config, content, event flush, client (of those in the build).
        tasks.add(eventFlushTask);
        return tasks;
    }

    public boolean start() {
        tasks = createTasks();
        // Always true, since createTasks always adds at least the event flush task.
        return !tasks.isEmpty();
    }

    /**
     * Call start() first; otherwise tasks is null and this throws.
     */
    public void run() {
        for (Task task : tasks) {
            task.execute();
        }
    }
}

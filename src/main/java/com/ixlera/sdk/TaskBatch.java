/*
 * Builds and runs one pass of background work. start creates five tasks, all with the batch's
 * priority: push, config sync, content sync, event flush and client sync. run then executes them
 * one after another on the calling thread, in that order. start must come before run, because
 * tasks stays null until then.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.List;

public class TaskBatch {

    private List<Task> tasks;
    private int priority;
    private int eventLimit;

    public TaskBatch(int eventLimit, int priority) {
        this.priority = priority;
        this.eventLimit = eventLimit;
    }

    private List<Task> createTasks() {
        List<Task> tasks = new ArrayList<>();
        Task pushTask = new PushTask(priority);
        Task configTask = new ConfigSyncTask(priority);
        Task contentTask = new ContentSyncTask(priority);
        Task eventFlushTask = new EventFlushTask(priority);
        Task clientTask = new ClientSyncTask(priority);
        tasks.add(pushTask);
        tasks.add(configTask);
        tasks.add(contentTask);
        tasks.add(eventFlushTask);
        tasks.add(clientTask);
        return tasks;
    }

    public boolean start() {
        tasks = createTasks();
        // Always true, because createTasks always returns five tasks. Each call to start replaces
        // the previous list with new task objects.
        return !tasks.isEmpty();
    }

    public void run() {
        for (Task task : tasks) {
            task.execute();
        }
    }
}

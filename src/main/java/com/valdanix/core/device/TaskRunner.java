/*
 * Starts a new unpooled thread for each task.
 */
package com.valdanix.core.device;

public class TaskRunner {
    /**
     * Runs the task on a new thread, off the UI thread.
     */
    public static void runInBackground(Runnable task) {
        new Thread(task).start();
    }
}

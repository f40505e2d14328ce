/*
 * Runs on the UI thread after preparation and passes the prepared file to selectGameFile.
 */
package com.norvinor;

class LaunchGameTask implements Runnable {
    final PrepareGameTask prepareTask;

    LaunchGameTask(PrepareGameTask task) {
        prepareTask = task;
    }

    @Override
    public void run() {
        prepareTask.activity.selectGameFile(prepareTask.file);
    }
}

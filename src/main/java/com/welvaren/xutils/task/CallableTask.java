/*
 * Runs the task's doInBackground with the params that executeOnExecutor stored, then passes the
 * outcome to postResult, whose return value becomes the result of call.
 */
package com.welvaren.xutils.task;

class CallableTask extends TaskCallable {

    private final BackgroundTask task;

    CallableTask(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        // From here on the result is posted by this worker, not by TaskFuture.done.
        task.notified.set(true);
        return task.postResult(task.doInBackground(params));
    }
}

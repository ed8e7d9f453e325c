/*
 * run only delegates to the wrapped runnable; the callback is kept alongside it and is not invoked
 * here.
 */
package com.welvaren.xutils.task;

/**
 * What an executor runs: the task's future, with the caller's callback.
 */
class TaskRunnable implements Runnable {

    final TaskOption callback;

    private final Runnable runnable;

    TaskRunnable(TaskOption callback, Runnable runnable) {
        this.callback = callback;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}

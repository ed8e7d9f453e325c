/*
 * Message payload carrying the task to call back and its result or progress values.
 */
package com.welvaren.xutils.task;

class TaskResult {

    final BackgroundTask task;

    final Object[] data;

    TaskResult(BackgroundTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}

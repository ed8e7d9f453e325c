/*
 * A FutureTask whose done hook forwards the callable's result, or null on cancellation, to the
 * owning BackgroundTask through notifyResult.
 */
package com.welvaren.xutils.task;

import com.welvaren.xutils.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask {

    final BackgroundTask task;

    TaskFuture(BackgroundTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            task.notifyResult(get());
        }
        // Interrupted task
        catch (InterruptedException e) {
            LogUtils.e(e);
        } catch (ExecutionException e) {
            // A failure inside doInBackground is rethrown unchecked with its original cause
            // instead of being delivered as a result.
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            task.notifyResult(null);
        }
    }

}

/*
 * Runs doInBackground on an executor and passes the result and progress back through one static
 * MessageHandler as messages 1 and 2. executeOnExecutor calls onPreExecute on the calling thread,
 * then submits a TaskRunnable wrapping the TaskFuture. When the future finishes, TaskFuture calls
 * notifyResult, which posts the result unless notified is already set. finish chooses between
 * onCancelled and onPostExecute from the cancelled flag that cancel sets.
 */
package com.welvaren.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步短事情(线程池 Handler)
 */
public abstract class BackgroundTask {

    private static final MessageHandler handler = new MessageHandler();

    public static final Executor serialExecutor = new SerialExecutor();

    /**
     * Guards against reuse: once set, a second executeOnExecutor call throws
     * IllegalStateException; volatile makes the write visible across threads.
     */
    private volatile boolean executed = false;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Package-private; while it is true, notifyResult posts nothing.
     */
    final AtomicBoolean notified = new AtomicBoolean();

    private final TaskCallable worker;

    private final FutureTask future;

    public BackgroundTask() {
        worker = new CallableTask(this);
        future = new TaskFuture(this, worker);
    }

    void notifyResult(Object data) {
        if (!notified.get())
            postResult(data);
    }

    // message 1: deliver the result
    Object postResult(Object data) {
        handler.obtainMessage(1, new TaskResult(this, data)).sendToTarget();
        return data;
    }

    protected void onPreExecute() {

    }

    /**
     * 后台运行 (Runnable)
     */
    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Object result) {
        onCancelled();
    }

    protected void onProgressUpdate(Object... values) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // cancelled is set before the future is cancelled, so isCancelled is already true when
        // cancellation triggers done; finish then picks onCancelled, and publishProgress stops
        // posting.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    // message 2: deliver progress
    protected final void publishProgress(Object... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2, new TaskResult(
                    this, values)).sendToTarget();
        }
    }

    final void finish(Object result) {
        if (isCancelled())
            onCancelled(result);
        else {
            onPostExecute(result);
        }
    }

    /**
     * 在指定的 Executor 上执行
     */
    public final BackgroundTask executeOnExecutor(Executor executor, TaskOption callback,
                                                  Object... params) {
        if (executed)
            throw new IllegalStateException(
                    "Cannot execute task: the task is already executed.");

        executed = true;

        onPreExecute();

        // params are stored on the worker before submission so the callable sees them when the
        // executor runs it.
        worker.params = params;
        executor.execute(new TaskRunnable(callback, future));

        return this;
    }
}

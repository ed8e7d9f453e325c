/*
 * Checks BackgroundTask's contract: the order and threads of its callbacks, one-at-a-time running
 * on serialExecutor, cancellation before execution, and refusal of a second execute. RecordingTask
 * logs each callback together with its thread, and CocosEngine.settle drains the worker and the
 * main looper before each assertion.
 */
package com.welvaren.xutils.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CocosEngine;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    /** Records each callback with the thread it ran on. */
    static class RecordingTask extends BackgroundTask {
        /**
         * Copy-on-write lists because callbacks append from both the worker thread and the main
         * thread.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        private void record(String call) {
            calls.add(call);
            threads.add(Thread.currentThread());
        }

        @Override
        protected void onPreExecute() {
            record("pre");
        }

        @Override
        protected Object doInBackground(Object... params) {
            record("background " + params[0]);
            publishProgress(50);
            return "done " + params[0];
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            record("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            record("post " + result);
        }

        @Override
        protected void onCancelled() {
            record("cancelled");
        }
    }

    @Test
    public void runsEachStepOnItsThread() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        RecordingTask task = new RecordingTask();
        // A null callback is allowed; "a" becomes params[0].
        task.executeOnExecutor(BackgroundTask.serialExecutor, null, "a");
        CocosEngine.settle();
        assertEquals(List.of("pre", "background a", "progress 50", "post done a"), task.calls);
        // pre runs on the calling main thread and doInBackground on a worker; progress and post
        // come back on main.
        assertSame(main, task.threads.get(0));
        assertNotSame(main, task.threads.get(1));
        assertSame(main, task.threads.get(2));
        assertSame(main, task.threads.get(3));
    }

    @Test
    public void serialExecutorRunsOneAfterAnother() throws Exception {
        List<String> order = new CopyOnWriteArrayList<>();
        // Each task sleeps 50 ms between its entries, so on a parallel executor the two would
        // interleave; the expected order shows that the second waits for the first.
        for (String name : new String[] {"first", "second"}) {
            new BackgroundTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    order.add(name + " starts");
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    order.add(name + " ends");
                    return null;
                }
            }.executeOnExecutor(BackgroundTask.serialExecutor, null);
        }
        CocosEngine.settle();
        assertEquals(List.of("first starts", "first ends", "second starts", "second ends"), order);
    }

    @Test
    public void cancelGivesOnCancelled() throws Exception {
        RecordingTask task = new RecordingTask();
        // Cancelled before execute: onPreExecute still runs, doInBackground's entry never appears,
        // and onCancelled replaces onPostExecute.
        assertTrue(task.cancel(true));
        task.executeOnExecutor(BackgroundTask.serialExecutor, null, "a");
        CocosEngine.settle();
        assertTrue(task.isCancelled());
        assertEquals(List.of("pre", "cancelled"), task.calls);
    }

    @Test(expected = IllegalStateException.class)
    public void secondExecuteThrows() {
        RecordingTask task = new RecordingTask();
        task.executeOnExecutor(BackgroundTask.serialExecutor, null, "a");
        // A task executes only once, even when the first run is merely queued.
        task.executeOnExecutor(BackgroundTask.serialExecutor, null, "a");
    }
}

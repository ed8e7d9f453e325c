/*
 * Each instance owns one single-thread ExecutorService, so everything given to the same instance
 * runs in submission order; nothing here shuts that thread down.
 */
package com.welvaren.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs what it is given one after another, on one background thread.
 */
class SerialExecutor implements Executor {

    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable runnable) {
        thread.execute(runnable);
    }
}

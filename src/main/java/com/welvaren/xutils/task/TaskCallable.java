/*
 * CallableTask passes params unchanged to doInBackground.
 */
package com.welvaren.xutils.task;

import java.util.concurrent.Callable;

/**
 * The worker of a task, with the params that executeOnExecutor gives it.
 */
abstract class TaskCallable implements Callable {

    Object[] params;
}

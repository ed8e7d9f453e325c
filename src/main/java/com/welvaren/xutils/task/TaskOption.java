package com.welvaren.xutils.task;

/**
 * The callback of executeOnExecutor; it may be null.
 */
public interface TaskOption {
}

/*
 * Abstract contract for a scan task that runs, reports running, stops.
 */
package com.pelrerix.sjga;

import android.content.Context;

/**
 * 扫描任务的基类
 */
public abstract class Scan {
	public abstract void scan(Context context);

	public abstract boolean isRunning();

	public abstract void stop();
}

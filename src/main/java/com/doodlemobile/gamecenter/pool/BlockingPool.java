/*
 * Pool whose get may block, with a timed overload.
 */
package com.doodlemobile.gamecenter.pool;

import java.util.concurrent.TimeUnit;

public interface BlockingPool<T> extends Pool<T> {
	T get(long timeout, TimeUnit unit) throws InterruptedException;

	@Override
	T get();
}

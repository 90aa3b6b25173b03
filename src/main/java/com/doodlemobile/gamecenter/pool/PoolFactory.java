/*
 * Static creation of pools, handed back only as the Pool interface so callers do not depend on the
 * queue-backed class.
 */
package com.doodlemobile.gamecenter.pool;

public class PoolFactory {
	/**
	 * A pool of at most size objects, all made up front; get() gives null while every one is out.
	 */
	public static <T> Pool<T> newBoundedNonBlockingPool(int size, ObjectFactory<T> factory,
			Pool.Validator<T> validator) {
		return new BoundedNonBlockingPool<T>(size, factory, validator);
	}
}

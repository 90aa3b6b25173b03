/*
 * Object pool contract: get, release and shutdown, plus a nested Validator.
 */
package com.doodlemobile.gamecenter.pool;

public interface Pool<T> {
	T get();
	void release(T obj);
	void shutdown();

	public interface Validator<T> {

		boolean isValid(T object);

		void invalidate(T obj);
	}
}

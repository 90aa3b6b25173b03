/*
 * Checks pooled objects for validity and invalidates the ones that fail.
 */
package com.doodlemobile.gamecenter.pool;

public interface Validator<T> {
	boolean isValid(T object);
	void invalidate(T obj);
}

/*
 * Factory a pool uses to create each new object.
 */
package com.doodlemobile.gamecenter.pool;

public interface ObjectFactory<T> {

	T createNew();

}

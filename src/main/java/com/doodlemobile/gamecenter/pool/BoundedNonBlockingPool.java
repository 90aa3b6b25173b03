/*
 * Lends out a fixed set of objects, all made at construction, through a lock-free queue, so get
 * and release never block. No object is created later: get returns null while all are out.
 * shutdown empties the queue but keeps the validator, so later releases still refill it.
 */
package com.doodlemobile.gamecenter.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Objects are handed out from a queue filled at creation. A released object goes back only when
 * the validator finds it valid; an invalid one is handed to the validator's invalidate and dropped.
 */
public class BoundedNonBlockingPool<T> implements Pool<T> {
	private final ConcurrentLinkedQueue<T> objects = new ConcurrentLinkedQueue<T>();
	private final Pool.Validator<T> validator;

	public BoundedNonBlockingPool(int size, ObjectFactory<T> factory, Pool.Validator<T> validator) {
		this.validator = validator;
		for (int i = 0; i < size; i++) {
			objects.add(factory.createNew());
		}
	}

	@Override
	public T get() {
		// poll returns null on an empty queue instead of waiting.
		return objects.poll();
	}

	@Override
	public void release(T obj) {
		if (validator.isValid(obj)) {
			objects.add(obj);
		} else {
			// The invalid object is not queued again, so from then on the pool holds one fewer.
			validator.invalidate(obj);
		}
	}

	@Override
	public void shutdown() {
		objects.clear();
	}
}

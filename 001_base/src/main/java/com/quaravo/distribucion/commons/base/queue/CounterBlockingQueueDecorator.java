/*
 * Decorates a queue by counting successful puts in a thread-safe counter; take is forwarded
 * unchanged to the decorated queue.
 */
package com.quaravo.distribucion.commons.base.queue;

import java.util.concurrent.atomic.AtomicLong;

public final class CounterBlockingQueueDecorator<T> extends AbstractBlockingQueueDecorator<T> {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -1413994819269517463L;

	private final AtomicLong counter = new AtomicLong();

	/**
	 * @param decoratedQueue
	 */
	public CounterBlockingQueueDecorator(final BlockingQueue<T> decoratedQueue) {
		super(decoratedQueue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void put(final T t) {
		super.doPut(t);

		// The count rises only after doPut returns, so a put that throws is not counted.
		this.counter.incrementAndGet();
	}

	/**
	 * @return
	 */
	public long count() {
		return this.counter.get();
	}

	/** {@inheritDoc} */
    @Override
    public T take() {
    	return super.doTake();
    }
}

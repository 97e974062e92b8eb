/*
 * Wraps another blocking queue so that operators can pause and resume producers and consumers and
 * read queue statistics through the management interface. The pause and resume methods set a flag
 * under this object's monitor and wake all waiters. Put and take loop on that flag, waiting on the
 * same monitor, before handing off to the wrapped queue through doPut and doTake. Listener
 * callbacks from the wrapped queue drive the empty and full counters, while put and take keep the
 * waiting counters.
 */
package com.quaravo.distribucion.commons.base.queue.jmx;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.queue.AbstractBlockingQueueDecorator;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.concurrent.atomic.AtomicInteger;

public final class JMXBlockingQueue<T> extends
		AbstractBlockingQueueDecorator<T> implements JMXBlockingQueueMBean,
		BlockingQueueListener {

	private static final long serialVersionUID = 2689689856862344139L;

	private boolean pausePut = false;
	private boolean pauseTake = false;

	/**
	 * Each waiting counter goes up when a caller enters put or take and down when it leaves,
	 * whether by success or by interrupt. It therefore counts callers still inside, whether held
	 * by a pause or blocked in the wrapped queue.
	 */
	private final AtomicInteger putCounter = new AtomicInteger();
	private final AtomicInteger takeCounter = new AtomicInteger();
	private final AtomicInteger emptyQueueCounter = new AtomicInteger();
	private final AtomicInteger fullQueueCounter = new AtomicInteger();

	public JMXBlockingQueue(final BlockingQueue<T> decoratedQueue) {
		super(decoratedQueue);
	}

	@Override
	public int getRemainingCapacity() {
		return remainingCapacity();
	}

	@Override
	public int getSize() {
		return size();
	}

	@Override
	public boolean isPausePut() {
		return pausePut;
	}

	@Override
	public boolean isPauseTake() {
		return pauseTake;
	}

	@Override
	public synchronized void pausePut() {
		pausePut = true;
		// notifyAll wakes every waiter on this monitor, and each rechecks only its own flag, so
		// waking putters on a take change does no harm.
		notifyAll();
	}

	@Override
	public synchronized void pauseTake() {
		pauseTake = true;
		notifyAll();
	}

	@Override
	public synchronized void resumePut() {
		pausePut = false;
		notifyAll();
	}

	@Override
	public synchronized void resumeTake() {
		pauseTake = false;
		notifyAll();
	}

	@Override
	public void put(T t) {
		putCounter.incrementAndGet();
		while (isPausePut()) {
			try {
				synchronized (this) {
					// The flag is checked again while holding the lock, so a resume that ran
					// between the loop test and this block is seen here, instead of leaving the
					// thread waiting for some later notify.
					if (isPausePut()) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait, as it does in a blocked put of a BasicBlockingQueue,
				// and this caller no longer counts as waiting.
				e.printStackTrace();
				putCounter.decrementAndGet();
				throw new InternalErrorException(e);
			}
		}
		doPut(t);
		putCounter.decrementAndGet();
	}

	@Override
	public T take() {
		takeCounter.incrementAndGet();
		while (isPauseTake()) {
			try {
				synchronized (this) {
					if (isPauseTake()) {
						wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				takeCounter.decrementAndGet();
				throw new InternalErrorException(e);
			}
		}
		T t = doTake();
		takeCounter.decrementAndGet();
		return t;
	}

	@Override
	public int getWaitingPutCounter() {
		return putCounter.intValue();
	}

	@Override
	public int getWaitingTakeCounter() {
		return takeCounter.intValue();
	}

	@Override
	public int getEmptyQueueCounter() {
		return emptyQueueCounter.intValue();
	}

	@Override
	public int getFullQueueCounter() {
		return fullQueueCounter.intValue();
	}

	@Override
	public void emptyQueue(BlockingQueue<?> queue) {
		// Each empty callback from the wrapped queue adds one, and nothing here resets it.
		emptyQueueCounter.incrementAndGet();
	}

	@Override
	public void endQueue(BlockingQueue<?> queue) {
	}

	@Override
	public void fullQueue(BlockingQueue<?> queue) {
		fullQueueCounter.incrementAndGet();
	}

	@Override
	public void filledFinishedQueue(BlockingQueue<?> queue) {
	}

}

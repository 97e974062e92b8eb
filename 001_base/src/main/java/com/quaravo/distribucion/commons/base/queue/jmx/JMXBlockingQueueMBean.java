/*
 * Declares the attributes and operations a queue exposes for management: name, size, capacity,
 * pause switches and counters.
 */
package com.quaravo.distribucion.commons.base.queue.jmx;

public interface JMXBlockingQueueMBean {

	String getName();

	int getSize();

	int getRemainingCapacity();

	boolean isBeingFilled();

	void pausePut();

	void resumePut();

	boolean isPausePut();

	void pauseTake();

	void resumeTake();

	boolean isPauseTake();

	int getWaitingPutCounter();

	int getWaitingTakeCounter();

	int getEmptyQueueCounter();

	int getFullQueueCounter();

	public abstract long getElementsCount();

}

/*
 * Builds queues for management by creating a plain queue through an internal factory and wrapping
 * it; the queue size setting passes straight through to that factory.
 */
package com.quaravo.distribucion.commons.base.queue.jmx;

import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueueFactory;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueueFactory;

public final class JMXBlockingQueueFactory<T> implements BlockingQueueFactory<T> {

	private final BasicBlockingQueueFactory<T> factory = new BasicBlockingQueueFactory<T>();

	public void setFactoryQueueSize(int factoryQueueSize) {
		factory.setFactoryQueueSize(factoryQueueSize);
	}

	@Override
	public BlockingQueue<T> createQueue(String queueName) {
		return new JMXBlockingQueue<T>(factory.createQueue(queueName));
	}

	@Override
	public BlockingQueue<T> createQueue(String queueName, int queueSize) {
		// The cast needs the inner factory to return a BasicBlockingQueue, because addListener is
		// called on that type.
		BasicBlockingQueue<T> queue = (BasicBlockingQueue<T>) factory
				.createQueue(queueName, queueSize);

		JMXBlockingQueue<T> jmxQueue = new JMXBlockingQueue<T>(queue);
		// Registering the wrapper as a listener of the inner queue is what feeds its empty and
		// full counters; the single-argument createQueue skips this step.
		queue.addListener(jmxQueue);
		return jmxQueue;
	}

}

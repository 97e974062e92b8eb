/*
 * Checks the JMX-monitored queue built by the factory: pausing puts holds a producer and raises
 * the waiting-put counter until resumed, and a put on a full queue raises the full-queue counter.
 * The formatter test gathers the monitored attributes into a map under the formatter's keys and
 * compares the single tab-separated line it renders.
 */
package com.quaravo.distribucion.commons.base.queue.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JMXBlockingQueueTest {

	@Test(timeout = 10000)
	public void aPausedPutWaitsAndCountsUntilResumed() throws InterruptedException {
		final JMXBlockingQueue<String> queue = (JMXBlockingQueue<String>) new JMXBlockingQueueFactory<String>()
				.createQueue("paused", 2);
		queue.pausePut();
		final Thread producer = new Thread() {
			@Override
			public void run() {
				queue.put("a");
			}
		};
		producer.start();
		// Polls until the producer is seen waiting; the extra sleep then checks it stays held and
		// nothing reached the queue.
		while (queue.getWaitingPutCounter() == 0) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		assertTrue(producer.isAlive());
		assertEquals(0, queue.getSize());

		queue.resumePut();
		producer.join();

		// After resume the held put completes: size becomes 1 and the waiting counter falls back
		// to 0.
		assertEquals(1, queue.getSize());
		assertEquals(0, queue.getWaitingPutCounter());
	}

	@Test(timeout = 10000)
	public void aFullQueueIsCountedAndTheFormatterRendersTheAttributes() throws InterruptedException {
		final JMXBlockingQueue<String> queue = (JMXBlockingQueue<String>) new JMXBlockingQueueFactory<String>()
				.createQueue("full", 2);
		queue.put("a");
		queue.put("b");
		final Thread producer = new Thread() {
			@Override
			public void run() {
				queue.put("c");
			}
		};
		producer.start();
		// The third put on a capacity-2 queue finds it full; polling here makes sure the producer
		// is already held before formatting.
		while (queue.getFullQueueCounter() == 0) {
			Thread.sleep(10);
		}
		// Pausing take keeps the queue full while attributes are read, and shows as PAUSE TAKE in
		// the rendered line.
		queue.pauseTake();

		final JMXBlockingQueueMBeanFormatter formatter = new JMXBlockingQueueMBeanFormatter();
		final Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(formatter.getKey("BeingFilled"), queue.isBeingFilled());
		attributes.put(formatter.getKey("EmptyQueueCounter"), queue.getEmptyQueueCounter());
		attributes.put(formatter.getKey("FullQueueCounter"), queue.getFullQueueCounter());
		attributes.put(formatter.getKey("Name"), queue.getName());
		attributes.put(formatter.getKey("PausePut"), queue.isPausePut());
		attributes.put(formatter.getKey("PauseTake"), queue.isPauseTake());
		attributes.put(formatter.getKey("RemainingCapacity"), queue.getRemainingCapacity());
		attributes.put(formatter.getKey("Size"), queue.getSize());
		attributes.put(formatter.getKey("WaitingPutCounter"), queue.getWaitingPutCounter());
		attributes.put(formatter.getKey("WaitingTakeCounter"), queue.getWaitingTakeCounter());
		attributes.put(formatter.getKey("ElementsCount"), queue.getElementsCount());

		// Size 2 of 2 renders as 100%, the held producer gives one waiting put and one full
		// failure, and elementsCount is already 3 though only two items are stored, so the held
		// put is included.
		assertEquals("Being filled: true\tPAUSE TAKE\tsize: 2/2 (100%)\twaiting(puts/takes): 1/0"
				+ "\tfails(empty/full): 0/1\telementsCount: 3\tname: full", formatter.format(attributes));

		queue.resumeTake();
		// Resuming take frees a slot, letting the held producer finish so join returns.
		assertEquals("a", queue.take());
		producer.join();
	}
}

/*
 * Turns a map of queue management attributes, keyed by lowercase attribute names, into one
 * tab-separated status line for display.
 */
package com.quaravo.distribucion.commons.base.queue.jmx;

import com.quaravo.distribucion.commons.base.jmx.AbstractMBeanFormatter;

import java.util.Map;

public class JMXBlockingQueueMBeanFormatter extends AbstractMBeanFormatter {

	private static final int PERCENT = 100;
	private static final String BEING_FILLED = "beingfilled";
	private static final String EMPTY_QUEUE_COUNTER = "emptyqueuecounter";
	private static final String FULL_QUEUE_COUNTER = "fullqueuecounter";
	private static final String NAME = "name";
	private static final String PAUSE_PUT = "pauseput";
	private static final String PAUSE_TAKE = "pausetake";
	private static final String REMAINING_CAPACITY = "remainingcapacity";
	private static final String SIZE = "size";
	private static final String WAITING_PUT_COUNTER = "waitingputcounter";
	private static final String WAITING_TAKE_COUNTER = "waitingtakecounter";
	private static final String ELEMENTS_COUNT = "elementscount";

	@Override
	public final String format(Map<String, Object> attributes) {
		Boolean beingFilled = (Boolean) attributes.get(BEING_FILLED);
		Integer emptyQueueCounter = (Integer) attributes.get(EMPTY_QUEUE_COUNTER);
		Integer fullQueueCounter = (Integer) attributes.get(FULL_QUEUE_COUNTER);
		String name = (String) attributes.get(NAME);
		Boolean pausePut = (Boolean) attributes.get(PAUSE_PUT);
		Boolean pauseTake = (Boolean) attributes.get(PAUSE_TAKE);
		Integer remainingCapacity = (Integer) attributes.get(REMAINING_CAPACITY);
		Integer size = (Integer) attributes.get(SIZE);
		Integer waitingPutCounter = (Integer) attributes.get(WAITING_PUT_COUNTER);
		Integer waitingTakeCounter = (Integer) attributes.get(WAITING_TAKE_COUNTER);
		// Each cast needs the stored type; for example, a Long stored under size throws
		// ClassCastException.
		Long elementsCount = (Long) attributes.get(ELEMENTS_COUNT);

		StringBuilder builder = new StringBuilder();

		builder.append("Being filled: " + beingFilled);
		// The pause flags are unboxed here, so the map must hold both entries; a missing one
		// throws NullPointerException.
		if (pausePut) {
			builder.append("\tPAUSE PUT");
		}
		if (pauseTake) {
			builder.append("\tPAUSE TAKE");
		}
		// Capacity is rebuilt as free slots plus used slots: with size 30 and remaining 70 the
		// line reads size: 30/100 (30%). The percentage uses integer division, so 1 of 3 shows
		// 33%, and a total of zero throws ArithmeticException.
		int totalSize = remainingCapacity + size;
		builder.append("\tsize: " + size + "/" + totalSize + " (" + (size * PERCENT) / totalSize + "%)");
		builder.append("\twaiting(puts/takes): " + waitingPutCounter + "/" + waitingTakeCounter);
		builder.append("\tfails(empty/full): " + emptyQueueCounter + "/" + fullQueueCounter);
		builder.append("\telementsCount: " + elementsCount);
		builder.append("\tname: " + name);

		return builder.toString();
	}

}

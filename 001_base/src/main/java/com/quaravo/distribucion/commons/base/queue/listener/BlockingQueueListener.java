/*
 * Callbacks a queue sends to its listeners when it becomes full or empty, ends, or finishes being
 * filled.
 */
package com.quaravo.distribucion.commons.base.queue.listener;

import com.quaravo.distribucion.commons.base.queue.BlockingQueue;

public interface BlockingQueueListener {

	void fullQueue(BlockingQueue<?> queue);

	void emptyQueue(BlockingQueue<?> queue);

	void endQueue(BlockingQueue<?> queue);

	void filledFinishedQueue(BlockingQueue<?> queue);
}

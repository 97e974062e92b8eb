package com.quaravo.distribucion.commons.base.queue;

/**
 * Interface for creating new BlockingQueue instances.
 * 
 * @param <T> The type of data that the queue can store and return.
 */
public interface BlockingQueueFactory<T> {

  /**
   * Create a new queue with this name and default internal queue size.
   * 
   * @param queueName the queue's name used for logging problems purposes
   * @return BlockingQueue
   */
  BlockingQueue<T> createQueue(final String queueName);

  /**
   * Capacity bound of the new queue. BasicBlockingQueue needs it to be at least 1.
   */
  BlockingQueue<T> createQueue(final String queueName, final int internalQueueSize);

}

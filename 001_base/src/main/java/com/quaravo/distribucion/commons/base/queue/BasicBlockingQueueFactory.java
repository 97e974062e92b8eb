/*
 * Creates BasicBlockingQueue instances that all share this factory's log-problems setting, with a
 * capacity given per call or taken from the factory default.
 */
package com.quaravo.distribucion.commons.base.queue;

/**
 * Basic factory for creating BasicBlockingQueue
 * 
 * @param <T> The type of data that the queue can store and return.
 */
public class BasicBlockingQueueFactory<T> implements BlockingQueueFactory<T> {

  private static final int DEFAULT_QUEUE_SIZE = 1000;

  private final boolean useLogProblemsSystem;

  /**
   * Starts at 1000. setFactoryQueueSize changes it for queues created later by the one-argument
   * createQueue, while earlier queues keep theirs.
   */
  private int factoryQueueSize = DEFAULT_QUEUE_SIZE;

  public BasicBlockingQueueFactory() {
    useLogProblemsSystem = false;
  }

  public BasicBlockingQueueFactory(final boolean useLogProblemsSystem) {
    this.useLogProblemsSystem = useLogProblemsSystem;
  }

  public final void setFactoryQueueSize(final int factoryQueueSize) {
    this.factoryQueueSize = factoryQueueSize;
  }

  @Override
  public final BlockingQueue<T> createQueue(final String queueName, final int queueSize) {
    // The int is boxed and never null, so every queue from this factory is bounded, and a capacity
    // of zero or less makes LinkedBlockingQueue throw IllegalArgumentException.
    return new BasicBlockingQueue<T>(queueName, queueSize, useLogProblemsSystem);
  }

  @Override
  public final BlockingQueue<T> createQueue(final String queueName) {
    return createQueue(queueName, factoryQueueSize);
  }

}

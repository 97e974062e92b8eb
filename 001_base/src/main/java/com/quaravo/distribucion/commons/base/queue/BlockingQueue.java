package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.io.Serializable;

/**
 *
 *
 * Interface representing the blocking queue useful to connect components in a pipe-filter process flow with a limit.
 *
 */
public interface BlockingQueue<T> extends Iterable<T>, Serializable {

  /**
   * Used in log messages.
   */
  String getName();

  /**
   * Tell to the queue that it has been finished filling whith info.
   */
  void filledFinished();

  /**
   * @return true if the queue is being filled with objects right now and not all of them have benn delivered.
   */
  boolean isBeingFilled();

  /**
   * @return true if the queue has been finished with success or false if it has been stopped
   */
  boolean validToRead();

  /** call when process is abborted so queue will be invalidated */
  void invalidateRead();

  /**
   * Put an object in the queue. If the queue uses a limit and if this objects would exceed this limit the put
   * operation will wait until allowed to store it.
   * 
   * @param t The object to store
   */
  void put(final T t);

  /**
   * Space left before put blocks.
   */
  int remainingCapacity();

  /**
   * Elements currently buffered, not the total put.
   */
  int size();

  /**
   * Take an object from the queue. This operation will wait until there are any objects in the queue. To know if all
   * objects have been taken and this queue has finished use is Being Filled and is Valid to Read methods.
   */
  T take();

  /**
   * Drops buffered elements but does not mark the queue as finished.
   */
  void clear();

  /**
   * Total put calls. BasicBlockingQueue also counts puts it discarded.
   */
  long getElementsCount();

  /**
   * Add a listener to this blocking queue.
   * 
   * @param listener the blocking queue listener implementation
   */
  void addListener(BlockingQueueListener listener);
}

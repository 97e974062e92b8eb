/*
 * Reads from a cluster of queues by taking from the live member that holds the most elements.
 * Every other operation is forwarded to the do-methods of ClusterBlockingQueue, except
 * filledFinished, which finishes each member queue directly.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;

public final class AvailabilityClusterBlockingQueue<T> extends ClusterBlockingQueue<T> {

  private static final long serialVersionUID = 1091036145368620320L;

  public AvailabilityClusterBlockingQueue(final String name) {
    super(name);
  }

  @Override
  public T take() {
    T result = null;
    // Loops because the chosen queue's take can still return null, for example when it finishes
    // between the scan and the take; the next scan then skips it.
    while (result == null) {
      if (!validToRead()) {
        result = null;
        break;
      }
      // pick the live queue holding the most elements
      BlockingQueue<T> maxQueue = null;
      int maxQueueSize = 0;
      for (final BlockingQueue<T> queue : getQueueList()) {
        final int queueSize = queue.size();

        // A queue counts while it is being filled or still holds elements. Strict greater-than
        // keeps the first of equal sizes, so with sizes 0 (filling), 3 and 3 the second queue is
        // chosen.
        if ((queue.isBeingFilled() || queueSize > 0) && (maxQueue == null || queueSize > maxQueueSize)) {
          maxQueue = queue;
          maxQueueSize = queueSize;
        }
      }
      // No member is filling or holds elements, so the cluster is exhausted and null tells the
      // reader it has ended.
      if (maxQueue == null) {
        result = null;
        break;
      }
      result = maxQueue.take();
    }
    return result;
  }

  @Override
  public void filledFinished() {
    // Each member must be finished so that the scan in take stops counting it once it is drained.
    for (final BlockingQueue<T> queue : getQueueList()) {
      queue.filledFinished();
    }
  }

  @Override
  public boolean isBeingFilled() {
    return doIsBeingFilled();
  }

  @Override
  public boolean validToRead() {
    return doValidToRead();
  }

  @Override
  public void invalidateRead() {
    doInvalidateRead();
  }

  @Override
  public void put(final T t) throws UnsupportedOperationException {
    doPut(t);
  }

  @Override
  public int remainingCapacity() throws UnsupportedOperationException {
    return doRemainingCapacity();
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public void clear() {
    doClear();
  }

  @Override
  public long getElementsCount() {
    return doGetElementsCount();
  }

  @Override
  public void addListener(final BlockingQueueListener listener) {
    doAddListener(listener);
  }

  @Override
  public Iterator<T> iterator() {
    return doIterator();
  }
}

/*
 * Presents a BlockingQueue of one element type that turns each put into writes of another type on
 * a wrapped queue. Subclasses implement adapt and emit converted values through the Callback,
 * which writes only to the wrapped queue. Name, sizes, counts, the fill and invalidation state,
 * and listeners are all delegated to the wrapped queue. Reading is not supported, since take and
 * iterator throw, so consumers read from the wrapped queue itself.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;

public abstract class AbstractBlockingQueueAdapter<E, T> implements BlockingQueue<E> {

  private static final long serialVersionUID = -1555089624684552798L;

  private final BlockingQueue<T> adaptedQueue;

  private final Callback callback;

  public AbstractBlockingQueueAdapter(final BlockingQueue<T> adaptedQueue) {
    this.adaptedQueue = adaptedQueue;
    // Built once, so every adapt call receives the same callback bound to the wrapped queue.
    callback = new Callback(adaptedQueue);
  }

  @Override
  public final String getName() {
    return adaptedQueue.getName();
  }

  @Override
  public final void put(final E t) {
    adapt(t, callback);
  }

  @Override
  public final long getElementsCount() {
    return adaptedQueue.getElementsCount();
  }

  /**
   * Receives the raw put value; it may call callback.add any number of times, including none, to
   * decide what reaches the wrapped queue.
   */
  public abstract void adapt(final E data, final Callback callback);

  @Override
  public void filledFinished() {
    adaptedQueue.filledFinished();
  }

  @Override
  public final boolean isBeingFilled() {
    return adaptedQueue.isBeingFilled();
  }

  @Override
  public final E take() {
    // Values are converted to another type on the way in, so there is no E to hand back.
    throw new UnsupportedOperationException();
  }

  @Override
  public final int size() {
    return adaptedQueue.size();
  }

  @Override
  public final int remainingCapacity() {
    return adaptedQueue.remainingCapacity();
  }

  @Override
  public final Iterator<E> iterator() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void clear() {
    adaptedQueue.clear();
  }

  @Override
  public final void invalidateRead() {
    adaptedQueue.invalidateRead();
  }

  @Override
  public final boolean validToRead() {
    return adaptedQueue.validToRead();
  }

  @Override
  public final void addListener(final BlockingQueueListener listener) {
    adaptedQueue.addListener(listener);
  }

  protected final class Callback {
    private final BlockingQueue<T> queue;

    /**
     * Private, so subclasses cannot build their own callback and write to the wrapped queue only
     * through the one passed to adapt.
     */
    private Callback(final BlockingQueue<T> queue) {
      this.queue = queue;
    }

    public void add(final T t) {
      queue.put(t);
    }
  }
}

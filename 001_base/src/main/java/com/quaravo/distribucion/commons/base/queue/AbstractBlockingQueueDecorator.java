package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;

/**
 * Forwards every call to the decorated queue. put and take are left to subclasses, which wrap
 * doPut and doTake. End and validity checks may also be overridden.
 */
public abstract class AbstractBlockingQueueDecorator<T> implements BlockingQueue<T> {

  private static final long serialVersionUID = -1555089624684552798L;


  private final BlockingQueue<T> decoratedQueue;


  public AbstractBlockingQueueDecorator(final BlockingQueue<T> decoratedQueue) {
    this.decoratedQueue = decoratedQueue;
  }

  @Override
  public final String getName() {
    return decoratedQueue.getName();
  }

  /**
   * Do the effective put on the decorated queue.
   * 
   * @param t the object of the generic type to insert in the DecoratedQueue
   */
  protected final void doPut(final T t) {
    decoratedQueue.put(t);
  }

  @Override
  public final long getElementsCount() {
    return decoratedQueue.getElementsCount();
  }

  @Override
  public void filledFinished() {
    decoratedQueue.filledFinished();
  }

  @Override
  public boolean isBeingFilled() {
    return decoratedQueue.isBeingFilled();
  }

  /**
   * Do the effective take on the decorated queue.
   * 
   * @return the object of the generic type that is take from the DecoratedQueue or null if not exists
   */
  public final T doTake() {
    // Returns the decorated queue's result as is, including null once it has ended.
    return decoratedQueue.take();
  }

  @Override
  public final int size() {
    return decoratedQueue.size();
  }

  @Override
  public final int remainingCapacity() {
    return decoratedQueue.remainingCapacity();
  }

  @Override
  public final Iterator<T> iterator() {
    return decoratedQueue.iterator();
  }

  @Override
  public final void clear() {
    decoratedQueue.clear();
  }

  @Override
  public final void invalidateRead() {
    decoratedQueue.invalidateRead();
  }

  @Override
  public boolean validToRead() {
    return decoratedQueue.validToRead();
  }

  @Override
  public final void addListener(final BlockingQueueListener listener) {
    decoratedQueue.addListener(listener);
  }
}

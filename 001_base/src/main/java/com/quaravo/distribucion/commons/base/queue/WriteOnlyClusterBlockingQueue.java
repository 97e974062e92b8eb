/*
 * The write side of a cluster: put hands each item to every member queue in order, and filling,
 * clearing, validity and size are applied to every member through the inherited helpers. take,
 * iterator and addListener throw UnsupportedOperationException, and remainingCapacity throws
 * through doRemainingCapacity. getElementsCount returns 0.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;

public final class WriteOnlyClusterBlockingQueue<T> extends ClusterBlockingQueue<T> {

    private static final long serialVersionUID = 9037950316771597558L;

    /**
     * @param name
     */
    public WriteOnlyClusterBlockingQueue(final String name) {
        super(name);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void put(final T t) {
        // The same object is put into each member. Because put is synchronized, concurrent puts
        // through this queue reach every member in the same order.
        for (final BlockingQueue<T> queue : getQueueList()) {
            queue.put(t);
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void filledFinished() {
        // Marks every member as finished filling, so isBeingFilled turns false once all of them
        // report it.
        doFilledFinished();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean isBeingFilled() {
        return doIsBeingFilled();
    }

    /** {@inheritDoc} */
    @Override
    public T take() throws UnsupportedOperationException {
    	throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
    	// Sums member sizes, so a single put into three members raises this by 3.
    	return doSize();
    }

    /** {@inheritDoc} */
	@Override
    public int remainingCapacity() {
		return doRemainingCapacity();
    }

	/** {@inheritDoc} */
    @Override
    public Iterator<T> iterator() throws UnsupportedOperationException {
    	throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
    	doClear();
    }

    /** {@inheritDoc} */
    @Override
    public void invalidateRead() {
    	doInvalidateRead();
    }

    /** {@inheritDoc} */
    @Override
    public boolean validToRead() {
    	return doValidToRead();
    }

    /** {@inheritDoc} */
    @Override
    public long getElementsCount() {
    	return doGetElementsCount();
    }

    /** {@inheritDoc} */
	@Override
	public void addListener(final BlockingQueueListener listener)
	    throws UnsupportedOperationException {

	    throw new UnsupportedOperationException();
	}
}

/*
 * A read-only merge of member queues. data holds one current head per member, and take returns the
 * head at the position that CollectionUtils.minByPos picks under natural ordering, then refills
 * only that slot from the same member. When every member yields items in ascending order, the
 * output is therefore ascending. Only take, validToRead, isBeingFilled, addListener and
 * getElementsCount work; put, size, remainingCapacity, clear, filledFinished, invalidateRead and
 * iterator throw UnsupportedOperationException.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;
import com.quaravo.distribucion.commons.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SortedClusterBlockingQueue<T extends Comparable<T>> extends ClusterBlockingQueue<T> {

    private static final long serialVersionUID = 1091036145368620320L;

    /**
     * Slot i holds the current head of member i of getQueueList; it is filled on the first take.
     */
    private final List<T> data;

    /**
     * Makes take atomic, so that picking a slot and refilling it cannot interleave between
     * callers.
     */
    private final Object mutex = new Object();

    /**
     * @param name
     */
    public SortedClusterBlockingQueue(final String name) {
        super(name);

        this.data = Collections.synchronizedList(new ArrayList<T>());
    }

    /** {@inheritDoc} */
    @Override
    public void clear() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();

    }

    /** {@inheritDoc} */
    @Override
    public void filledFinished() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();

    }

    /** {@inheritDoc} */
    @Override
    public void invalidateRead() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();

    }

    /** {@inheritDoc} */
    @Override
    public boolean isBeingFilled() {
        // True while any member is still being filled; false for no members.
        for (final BlockingQueue<T> queue : getQueueList()) {
            if (queue.isBeingFilled()) {
                return true;
            }
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void put(final T t) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public int remainingCapacity() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public int size() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public T take() {
        synchronized(this.mutex) {
            // Once any member is invalid, take returns null without reading from any member.
            if (!validToRead()) {
                return null;
            }

            // Heads are loaded only while data is empty, so a member added after the first take
            // never gets a slot; members must be added before reading.
            if (this.data.isEmpty()) {
                for (final BlockingQueue<T> queue : getQueueList()) {
                    this.data.add(queue.take());
                }
            }

            final int pos = CollectionUtils.minByPos(this.data);

            T min = this.data.get(pos);

            // Only the chosen slot is refilled, from the same member; for example, heads [3,1,2]
            // with slot 1 chosen return 1, and member 1 supplies the next head.
            this.data.set(pos, this.getQueueList().get(pos).take());

            return min;
            }
    }

    /** {@inheritDoc} */
    @Override
    public boolean validToRead() {
        for (final BlockingQueue<T> queue : getQueueList()) {
            if (!queue.validToRead()) {
                return false;
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<T> iterator() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public long getElementsCount() {
        // Returns 0 through doGetElementsCount.
        return doGetElementsCount();
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(final BlockingQueueListener listener) {
        doAddListener(listener);
    }
}

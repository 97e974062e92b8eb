/*
 * Turns a queue of T items into a queue of E packs. take reads consecutive items from the adapted
 * queue, groups each run that the packer reports as having the same key, and turns the run into
 * one E with process. The item that ends a run is read before the run is known to be over, so it
 * is carried in lastInput to start the next pack. put and iterator throw
 * UnsupportedOperationException; every other state call is forwarded to the adapted queue.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PackAdapterBlockingQueue<E, T> implements BlockingQueue<E> {

    /**
     * isSameKey decides where a run ends; process builds one output from a run that always has at
     * least one item.
     */
    public static interface QueueItemPacker<E, T> {

        /**
         * @param firstT
         * @param nextT
         * @return
         */
        boolean isSameKey(T firstT, T nextT);

        /**
         * @param lData
         * @return
         */
        E process(List<T> lData);
    }

    /**
     * Required
     */
    private static final long serialVersionUID = 9176264339410157394L;

    private final BlockingQueue<T> adaptedQueue;

    private final PackAdapterBlockingQueue.QueueItemPacker<E, T> queuePacker;

    /**
     * First item of the next pack, left over from the previous take; null when nothing is carried.
     * It is shared across calls, which is why take is synchronized.
     */
    private T lastInput = null;

    /**
     * @param adaptedQueue
     * @param queuePacker
     */
    public PackAdapterBlockingQueue(final BlockingQueue<T> adaptedQueue,
        final QueueItemPacker<E, T> queuePacker) {

        super();

        this.adaptedQueue = adaptedQueue;
        this.queuePacker = queuePacker;
    }


    /** {@inheritDoc} */
    @Override
    public String getName() {
        return this.adaptedQueue.getName();
    }

    /** {@inheritDoc} */
    @Override
    public void filledFinished() {
        this.adaptedQueue.filledFinished();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isBeingFilled() {
        return this.adaptedQueue.isBeingFilled();
    }

    /** {@inheritDoc} */
    @Override
    public void invalidateRead() {
        this.adaptedQueue.invalidateRead();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        this.adaptedQueue.clear();
    }

    /** {@inheritDoc} */
    @Override
    public long getElementsCount() {
        return this.adaptedQueue.getElementsCount();
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(final BlockingQueueListener listener) {
        this.adaptedQueue.addListener(listener);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public boolean validToRead() {
        return this.adaptedQueue.validToRead();
    }

    /** {@inheritDoc} */
    @Override
    public void put(final E t) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public int remainingCapacity() {
        return this.adaptedQueue.remainingCapacity();
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return this.adaptedQueue.size();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized E take() {
        // Example with keys a,a,b then null: the first take collects a1 and a2, stops at b1 and
        // stores it. The second take starts with [b1], reads null, and packs [b1]. The third take
        // reads null with an empty list and returns null.
        T localLastInput = this.lastInput;
        T inputData = this.adaptedQueue.take();
        List<T> lData = new LinkedList<T>();

        if (localLastInput != null) {
            lData.add(localLastInput);
        }

        while (inputData != null) {
            // Each new item is compared with the previous item of the run, so the key check is
            // always between neighbours.
            if (localLastInput != null &&
                !this.queuePacker.isSameKey(inputData, localLastInput)) {
                E output = this.queuePacker.process(lData);
                // The item that broke the run is kept, not lost, so it starts the next call's
                // pack.
                this.lastInput = inputData;

                return output;
            } else {
                lData.add(inputData);
                localLastInput = inputData;
            }

            inputData = this.adaptedQueue.take();
        }

        if (!lData.isEmpty()) {
            E output = this.queuePacker.process(lData);
            // The adapted queue returned null, so nothing is carried into the next call.
            this.lastInput = null;

            return output;
        }

        return null;
    }

}

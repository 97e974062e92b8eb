/*
 * A queue of sub-queues whose take does not return the sub-queues but a single shared output queue
 * that chains them. Reading the output drains the current sub-queue, and when that returns null
 * the output fetches the next sub-queue from a bounded internal queue. It ends when the internal
 * queue itself returns null. Producers put whole sub-queues, which are counted in elementsCount,
 * and call filledFinished when done. Name, filling, validity, size and capacity all come from the
 * internal queue.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public class MultiSorterProviderQueue<T> implements BlockingQueue<BlockingQueue<T>> {

    private static final long serialVersionUID = 8547006650557183213L;

    private final BasicBlockingQueue<BlockingQueue<T>> internalQueue;

    private final BlockingQueue<T> outputQueue;

    /**
     * Counts sub-queues passed to put; take never lowers it.
     */
    private volatile AtomicLong elementsCount = new AtomicLong();

    /**
     * @param name
     * @param internalSize
     */
    public MultiSorterProviderQueue(final String name, final int internalSize) {
        super();

        // Stores the sub-queues, sized by internalSize; getName returns this queue's name, so
        // callers see the -internal suffix.
        this.internalQueue = new BasicBlockingQueue<BlockingQueue<T>>(name + "-internal", Integer.valueOf(internalSize));

        // Output stream handed to every consumer; its own backing queue is never filled, because
        // put here does nothing and items only come from sub-queues.
        this.outputQueue = new AbstractBlockingQueueDecorator<T>(new BasicBlockingQueue<T>()) {

            private static final long serialVersionUID = 4318791250132455748L;

            // Sub-queue currently being drained, or null when the next take must fetch one; it is
            // shared by every consumer of the output.
            private BlockingQueue<T> queue = null;

            @Override
            public void put(final T t) {
                // NOT NEEDED
            }

            @Override
            public synchronized T take() {
                // Drains the current sub-queue. When it returns null, moves on to the next one
                // from the internal queue. Returns null only when the internal queue itself yields
                // null. Consumers take one at a time, so they share the current sub-queue.
                while (true) {
                    if (this.queue == null) {
                        this.queue = MultiSorterProviderQueue.this.internalQueue.take();

                        if (this.queue == null) {
                            return null;
                        }
                    }

                    final T t = this.queue.take();

                    if (t == null) {
                        // Example: sub-queues A=[1,2] and B=[3] give 1 and 2, then A returns null
                        // and B is fetched, giving 3; after that B and then the internal queue
                        // return null, so the output returns null.
                        this.queue = null;
                    } else {
                        return t;
                    }
                }
            }

        };
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(final BlockingQueueListener listener) {
        /*
         * NOT NEEDED
         */
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        /*
         * NOT NEEDED
         */
    }

    /** {@inheritDoc} */
    @Override
    public final void filledFinished() {
        this.internalQueue.filledFinished();
    }

    /** {@inheritDoc} */
    @Override
    public final long getElementsCount() {
        return this.elementsCount.longValue();
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return this.internalQueue.getName();
    }

    /** {@inheritDoc} */
    @Override
    public final void invalidateRead() {
        this.internalQueue.invalidateRead();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isBeingFilled() {
        return this.internalQueue.isBeingFilled();
    }

    /** {@inheritDoc} */
    @Override
    public final Iterator<BlockingQueue<T>> iterator() {
        /*
         * NOT NEEDED
         */
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final void put(final BlockingQueue<T> t) {
        // The count is raised before the sub-queue is handed to the internal queue.
        this.elementsCount.incrementAndGet();
        this.internalQueue.put(t);
    }

    /** {@inheritDoc} */
    @Override
    public final int remainingCapacity() {
        return this.internalQueue.remainingCapacity();
    }

    /** {@inheritDoc} */
    @Override
    public final int size() {
        return this.internalQueue.size();
    }

    /** {@inheritDoc} */
    @Override
    public final BlockingQueue<T> take() {
        // Every call returns the same output object, so all callers share one chained stream
        // rather than each getting its own sub-queue.
        return this.outputQueue;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean validToRead() {
        return this.internalQueue.validToRead();
    }
}

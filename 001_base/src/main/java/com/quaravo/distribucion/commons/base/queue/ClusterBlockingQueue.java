/*
 * Combines several member BlockingQueues behind one BlockingQueue and gives subclasses do* helpers
 * that apply an operation to every member and merge the results. The helpers sum the sizes, report
 * filling while any member is still being filled, and report readable only while every member is
 * readable. Listeners passed to doAddListener are kept and attached to each current member, and
 * addQueue attaches the kept listeners to each member added later. The two iterators poll: hasNext
 * waits while members are empty but still being filled, and next delegates to the subclass's take.
 * Subclasses choose which helpers back their own BlockingQueue methods.
 */
package com.quaravo.distribucion.commons.base.queue;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.queue.listener.BlockingQueueListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ClusterBlockingQueue<T> implements BlockingQueue<T> {

    /**
     * Milliseconds that hasNext sleeps between polls while every member is empty but some member
     * is still being filled.
     */
    private static final long DEFAULT_ITERATOR_SLEEP = 100;

    private static final long serialVersionUID = 1602541494107389228L;

    private final String name;

    /**
     * Member queues in insertion order; subclasses address them by index through getQueueList.
     */
    private final List<BlockingQueue<T>> queueList;

    /**
     * Every listener registered so far, kept so that a member added later receives the same
     * listeners as the earlier ones.
     */
    private final List<BlockingQueueListener> listeners = new ArrayList<BlockingQueueListener>();

    /**
     * @param name
     */
    public ClusterBlockingQueue(final String name) {
        super();
        // Members may be added while other threads walk the list, so each walk goes over a
        // snapshot of it.
        this.queueList = new CopyOnWriteArrayList<BlockingQueue<T>>();
        this.name = name;
    }

    /**
     * @param queue
     */
    public final void addQueue(final BlockingQueue<T> queue) {
        // The add and the replay of the kept listeners onto the new member run together under this
        // object's monitor.
        synchronized (this) {
            this.queueList.add(queue);

            for (final BlockingQueueListener listener : this.listeners) {
                queue.addListener(listener);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * @return
     */
    protected final Iterator<T> getIterator() {
        return new Iterator<T>() {

            /** {@inheritDoc} */
            @Override
            public boolean hasNext() {
                // Polls until data arrives or the queues stop being filled
                while (validToRead()) {
                    // size() is the subclass's size; when it is backed by doSize it is the sum
                    // over members, so any non-empty member makes this true.
                    if (size() != 0) {
                        return true;
                    } else if (!isBeingFilled()) {
                        // Size is checked again after filling is reported finished, because an
                        // item put just before the finish would otherwise be missed and iteration
                        // would end early.
                        if (size() != 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        try {
                            Thread.sleep(DEFAULT_ITERATOR_SLEEP);
                        } catch (final InterruptedException e) {
                            // hasNext cannot throw checked exceptions, so an interrupt during the
                            // sleep is wrapped and ends iteration with this exception.
                            throw new InternalErrorException(e);
                        }
                    }
                }

                // Reached when a member is no longer valid to read; iteration stops even if items
                // are still queued.
                return false;
            }

            /** {@inheritDoc} */
            @Override
            public T next() {
                // take() is the subclass's; a null from it becomes NoSuchElementException, as the
                // Iterator contract requires.
                final T t = ClusterBlockingQueue.this.take();

                if (t == null) {
                    throw new NoSuchElementException();
                } else {
                    return t;
                }
            }

            /** {@inheritDoc} */
            @Override
            public void remove() {
                // next already took the item it returned out of its member, so nothing is left to
                // remove.
            }
        };
    }

    protected final void doClear() {
        for (final BlockingQueue<T> queue : this.queueList) {
            queue.clear();
        }
    }

    /**
     * After this, doIsBeingFilled turns false once every member reports filling as finished, which
     * lets waiting iterators stop.
     */
    protected final void doFilledFinished() {
        for (final BlockingQueue<T> queue : this.queueList) {
            queue.filledFinished();
        }
    }

    protected final void doInvalidateRead() {
        for (final BlockingQueue<T> queue : this.queueList) {
            queue.invalidateRead();
        }
    }

    /**
     * @return
     */
    protected final boolean doIsBeingFilled() {
        // True as soon as one member is still being filled; with no members the result is false.
        for (final BlockingQueue<T> queue : this.queueList) {
            if (queue.isBeingFilled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param t
     * @throws UnsupportedOperationException
     */
    protected final void doPut(final T t) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * @return
     * @throws UnsupportedOperationException
     */
    protected final int doRemainingCapacity() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * @return
     */
    protected final int doSize() {
        // Sum of member sizes; for example, members holding 3 and 5 items give 8, and no members
        // give 0.
        int size = 0;

        for (final BlockingQueue<T> queue : this.queueList) {
            size += queue.size();
        }

        return size;
    }

    /**
     * @return
     */
    protected final boolean doValidToRead() {
        // False as soon as any member is invalid; with no members the result is true.
        for (final BlockingQueue<T> queue : this.queueList) {
            if (!queue.validToRead()) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param listener
     */
    protected void doAddListener(final BlockingQueueListener listener) {
        // The listener is kept first so that members added afterwards through addQueue also
        // receive it.
        this.listeners.add(listener);

        for (final BlockingQueue<T> queue : this.queueList) {
            queue.addListener(listener);
        }
    }

    /**
     * @return
     */
    protected final long doGetElementsCount() {
        // Returns 0 whatever the members hold.
        return 0;
    }

    /**
     * @return
     */
    protected final Iterator<T> doIterator() {
        // Same polling rules as getIterator: poll while readable, re-check size once filling ends,
        // and let next delegate to take.
        return new Iterator<T>() {

            /** {@inheritDoc} */
            @Override
            public boolean hasNext() {
                // Polls until data arrives or the queues stop being filled
                while (validToRead()) {
                    if (size() != 0) {
                        return true;
                    } else if (!isBeingFilled()) {
                        if (size() != 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        try {
                            Thread.sleep(DEFAULT_ITERATOR_SLEEP);
                        } catch (final InterruptedException e) {
                            throw new InternalErrorException(e);
                        }
                    }
                }

                return false;
            }

            /** {@inheritDoc} */
            @Override
            public T next() {
                final T t = ClusterBlockingQueue.this.take();

                if (t == null) {
                    throw new NoSuchElementException();
                } else {
                    return t;
                }
            }

            /** {@inheritDoc} */
            @Override
            public void remove() {
                // As in getIterator, next already took the item it returned.
            }
        };
    }

    /**
     * @return the queueList
     */
    final List<BlockingQueue<T>> getQueueList() {
        // Returns the live member list, not a copy, so subclass loops see members added through
        // addQueue.
        return this.queueList;
    }
}

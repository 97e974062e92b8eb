/*
 * Reads a keyed queue in step with a caller's requested keys. next(value) returns the item whose
 * key equals value, or null. When it reads an item whose key is greater than value, it keeps that
 * item in currentObject for later calls. Items with smaller keys are read and dropped, so a later
 * request for a smaller key cannot find them.
 */
package com.quaravo.distribucion.commons.base.queue;

public class QueueConsumer<T extends KeyEntity<E>, E extends Object & Comparable<? super E>> {

    private final BlockingQueue<T> queue;

    private T currentObject;

    /**
     * @param queue
     */
    public QueueConsumer(final BlockingQueue<T> queue) {
        this.queue = queue;

        clean();
    }

    private void clean() {
        this.currentObject = null;
    }

    public final void invalidate() {
        this.queue.invalidateRead();
    }

    /**
     * @param value
     * @return
     */
    public final T next(final E value) {
        // Example, queue keys 1,3,5: next(3) drops 1 and returns 3; next(4) reads 5 and holds it,
        // returning null; next(5) returns the held 5 without reading.
        if (this.currentObject != null) {
            @SuppressWarnings("unchecked")
            int compare = this.currentObject.getKey().compareTo(value);
            if (compare == 0) {
                T result = this.currentObject;

                this.currentObject = null;
                return result;
            } else if (compare > 0) {
                // The held key lies beyond value, so the queue is not read and the held item
                // stays; a held key below value falls through and is replaced by the next read.
                return null;
            }
        }

        T t;
        do {
            this.currentObject = this.queue.take();
            if (this.currentObject == null) {
                // The queue is exhausted; currentObject is left null, so later calls read the
                // queue again.
                return null;
            }
            @SuppressWarnings("unchecked")
            int compare = this.currentObject.getKey().compareTo(value);
            if (compare > 0) {
                return null;
            } else if (compare == 0) {
                t = this.currentObject;

                this.currentObject = null;
                return t;
            }
        } while (true);
    }
}

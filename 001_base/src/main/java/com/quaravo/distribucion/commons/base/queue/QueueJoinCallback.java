/*
 * Receives each group of same-key items that QueueJoin collects, in queue order.
 */
package com.quaravo.distribucion.commons.base.queue;

import java.util.List;

public interface QueueJoinCallback<T extends KeyEntity<E>, E extends Object & Comparable<? super E>> {

    /**
     * @param list
     */
    void process(List<T> list);
}

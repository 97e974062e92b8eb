/*
 * Items that expose a comparable key, by which queue entries are ordered and matched.
 */
package com.quaravo.distribucion.commons.base.queue;

public interface KeyEntity<E extends Object & Comparable<? super E>> {

    /**
     * @return
     */
    E getKey();
}

/*
 * Creates a new, empty pack for a given key when a run of that key starts.
 */
package com.quaravo.distribucion.commons.base.queue.pack;

import com.quaravo.distribucion.commons.base.queue.KeyEntity;

public interface PackByKeyFactory<E extends Object & Comparable<? super E>, P extends PackByKey<E, ? extends KeyEntity<E>>> {

	P create(E key);
}

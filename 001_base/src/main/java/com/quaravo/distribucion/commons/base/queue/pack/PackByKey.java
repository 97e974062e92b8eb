/*
 * A keyed, serializable group that collects, through add, items that share its key.
 */
package com.quaravo.distribucion.commons.base.queue.pack;

import com.quaravo.distribucion.commons.base.queue.KeyEntity;

import java.io.Serializable;

public interface PackByKey<E extends Object & Comparable<? super E>, T extends KeyEntity<E>>
		extends KeyEntity<E>, Serializable {

	public void add(T item);

}

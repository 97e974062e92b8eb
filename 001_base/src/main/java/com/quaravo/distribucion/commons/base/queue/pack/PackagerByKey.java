/*
 * Groups consecutive items with equal keys into packs and puts each finished pack on the queue. A
 * pack closes when the next item's key differs, and end flushes the last one. Only neighbouring
 * keys merge, so the keys A, A, B, A give three packs.
 */
package com.quaravo.distribucion.commons.base.queue.pack;

import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.KeyEntity;

public final class PackagerByKey<E extends Object & Comparable<? super E>, I extends KeyEntity<E>, P extends PackByKey<E, I>> {

	private final BlockingQueue<P> queue;
	private final PackByKeyFactory<E, P> factory;
	private P lastPack = null;

	public PackagerByKey(BlockingQueue<P> queue, PackByKeyFactory<E, P> factory) {
		this.queue = queue;
		this.factory = factory;
	}

	public void add(final I item) {
		if (lastPack == null) {
			lastPack = factory.create(item.getKey());
		} else if (!lastPack.getKey().equals(item.getKey())) {
			queue.put(lastPack);
			lastPack = factory.create(item.getKey());
		}
		lastPack.add(item);
	}

	public synchronized void end() {
		if (lastPack != null) {
			queue.put(lastPack);
			lastPack = null;
		}
	}
}

/*
 * Keeps the nested structure as it is: packs keep their child items and get no ids.
 */
package com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;

public class TreeStructureBuildStrategy<T extends PackageDataPack<T>> implements
		StructureBuildStrategy<T> {

	@Override
	public BlockingQueue<T> buildStructure(
			final SandboxWorkManager sandboxWorkManager, final int queueSize,
			final BlockingQueue<T> queuePack) {

		// No new queue or thread is made, so the caller reads the input queue itself, with its
		// producer's fill and invalidation state.
		return queuePack;
	}
}

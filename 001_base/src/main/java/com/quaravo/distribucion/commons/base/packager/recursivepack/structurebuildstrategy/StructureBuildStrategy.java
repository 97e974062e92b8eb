/*
 * Contract for turning a queue of packs into the queue a reader consumes: the flat strategies fill
 * a new queue, the tree one returns its input.
 */
package com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;

public interface StructureBuildStrategy<T extends PackageDataPack<T>> {

	public BlockingQueue<T> buildStructure(final SandboxWorkManager sandboxWorkManager,
			final int queueSize, final BlockingQueue<T> queuePack);

}

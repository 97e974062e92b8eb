package com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;

/**
 * This interface is for building the internal data/logic structure of the package
 * 
 * 
 */
public interface StructureBuildStrategy<T extends PackageDataPack<T>> {

  /**
   * Build the internal data/logic structure of the package
   * 
   * @param sandboxTaskManager the task manager
   * @param maxBlockingQueueSize for the result BlockingQueue
   * @param queuePack the PackageDataPacks to process
   * @return the queue of PackageDataPacks
   */
  BlockingQueue<T> buildStructure(final SandboxTaskManager sandboxTaskManager,
      final int maxBlockingQueueSize, final BlockingQueue<T> queuePack);
}

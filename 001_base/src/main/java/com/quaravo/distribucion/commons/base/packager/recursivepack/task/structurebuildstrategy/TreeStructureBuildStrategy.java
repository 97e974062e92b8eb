package com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;

/**
 * Basic implementation of build structure that generates the same queue as the input queue
 * 
 * 
 */
public class TreeStructureBuildStrategy<T extends PackageDataPack<T>>
implements StructureBuildStrategy<T> {

  @Override
  public BlockingQueue<T> buildStructure(final SandboxTaskManager sandboxTaskManager,
      final int maxBlockingQueueSize, final BlockingQueue<T> queuePack) {
    // Returns the input queue itself. No task is started, ids and parents stay as received, and
    // maxBlockingQueueSize is ignored.
    return queuePack;
  }
}

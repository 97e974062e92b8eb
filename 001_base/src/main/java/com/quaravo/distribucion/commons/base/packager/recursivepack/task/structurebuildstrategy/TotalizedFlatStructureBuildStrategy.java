/*
 * Flattens only the first pack taken from the input queue. Its whole subtree goes into the result
 * depth-first, and the pack itself comes last, with ids drawn from the counter inherited from
 * FlatStructureBuildStrategy.
 */
package com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;

public class TotalizedFlatStructureBuildStrategy<T extends PackageDataPack<T>>
extends FlatStructureBuildStrategy<T> {

  public TotalizedFlatStructureBuildStrategy() {
    super();
  }

  public TotalizedFlatStructureBuildStrategy(
      final FlatStructureBuildCallback<T> pFlatStructureBuildCallback) {
    super(pFlatStructureBuildCallback);
  }

  /**
   * Will only take the totalized pack and will include its arborescence followed by the pack itself
   */
  @Override
  protected void doProcessData(final SandboxTaskManager sandboxTaskManager,
      final BlockingQueue<T> queuePack, final BlockingQueue<T> result) {
    final T totalizedPack = queuePack.take();
    if (totalizedPack != null) {
      // Null is passed as the parent id because the totalized pack has no id yet, so its direct
      // children get no parent; any packs after the first stay in the input queue untaken.
      addItemsRecursive(result, totalizedPack, null);
      if (flatStructureBuildCallback == null
          || !flatStructureBuildCallback.exclude(totalizedPack)) {
        // The id is generated after the subtree, so with a fresh counter and three included
        // descendants this pack gets id 4.
        totalizedPack.setIdData(generateId());
        totalizedPack.setIdDataParent(null);
        result.put(totalizedPack);
      }
    }
  }
}

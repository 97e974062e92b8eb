package com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.task.SandboxTask;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;

/**
 * Flat strategy for building the PackageDataPacks queue. This strategy removes tree structure processing the
 * PackageDataPacks and the sub PackageDataPacks ignoring the items that do not pass the filter. With this strategy
 * the info will be processed in the same order it is received.
 * 
 * 
 */
public class FlatStructureBuildStrategy<T extends PackageDataPack<T>>
implements StructureBuildStrategy<T> {

  /**
   * When null, every pack and sub pack is kept.
   */
  protected FlatStructureBuildCallback<T> flatStructureBuildCallback;

  /**
   * Last id handed out, or null before the first one. It is never reset, so ids keep counting
   * across calls on the same instance.
   */
  protected Integer idData = null;

  public FlatStructureBuildStrategy() {
  }

  public FlatStructureBuildStrategy(final FlatStructureBuildCallback<T> pFlatStructureBuildCallback) {
    this();
    flatStructureBuildCallback = pFlatStructureBuildCallback;
  }


  /**
   * Returns at once with a new bounded queue that a SandboxTask fills. Readers take packs while
   * they are being produced.
   */
  @Override
  public BlockingQueue<T> buildStructure(final SandboxTaskManager sandboxTaskManager,
      final int maxBlockingQueueSize, final BlockingQueue<T> queuePack) {
    final BlockingQueue<T> result =
        new BasicBlockingQueue<T>("Blocking QueueGenerating flat structure", maxBlockingQueueSize,
            false);
    final SandboxTask sandboxTask = new SandboxTask("Generating flat structure") {

      @Override
      public void execute() {
        // If an earlier task has already failed, invalidate the result so its readers stop, then
        // rethrow the first error.
        if (sandboxTaskManager.getErrorManager().hasErrors()) {
          result.invalidateRead();
          sandboxTaskManager.getErrorManager().throwFirstError();
        }
        doProcessData(sandboxTaskManager, queuePack, result);
        if (sandboxTaskManager.getErrorManager().hasErrors()) {
          result.invalidateRead();
          sandboxTaskManager.getErrorManager().throwFirstError();
        }
        // The end mark is set only after every pack has been put, so a null from take means all
        // data was delivered.
        result.filledFinished();
      }
    };
    // Errors recorded by the time startWork returns invalidate the result before it is handed out.
    sandboxTaskManager.startWork(sandboxTask);
    if (sandboxTaskManager.getErrorManager().hasErrors()) {
      result.invalidateRead();
      sandboxTaskManager.getErrorManager().throwFirstError();
    }
    return result;
  }

  /**
   * Iterate through the queue and invoke exclude to see if the pack must be included or ignored. Included packs are
   * added into the new queue, and then all of the pack's subpacks are processed the same way
   * 
   * @param sandboxTaskManager the task manager
   * @param queuePack the packs to process
   * @param result the result packs queue
   */
  protected void doProcessData(final SandboxTaskManager sandboxTaskManager,
      final BlockingQueue<T> queuePack, final BlockingQueue<T> result) {

    T dataPack = queuePack.take();
    while (dataPack != null) {
      // Stop producing once the result has been invalidated, since later puts would be discarded.
      if (!result.validToRead()) {
        throw new IllegalStateException();
      }
      Integer idParent = null;
      if (flatStructureBuildCallback == null || !flatStructureBuildCallback.exclude(dataPack)) {
        dataPack.setIdData(generateId());
        dataPack.setIdDataParent(null);
        idParent = dataPack.getIdData();
        result.put(dataPack);
      }
      // Sub packs are visited even when dataPack itself was excluded.
      addItemsRecursive(result, dataPack, idParent);
      if (sandboxTaskManager.getErrorManager().hasErrors()) {
        result.invalidateRead();
        sandboxTaskManager.getErrorManager().throwFirstError();
      }
      dataPack = queuePack.take();
    }
  }

  /**
   * Synchronized so that callers never get the same id. Ids run 1, 2, 3 and so on.
   */
  protected synchronized Integer generateId() {
    if (idData == null) {
      idData = 1;
    } else {
      idData++;
    }
    return idData;
  }

  /**
   * Depth first, each parent before its children. An excluded item is left out, but its children
   * are still visited and take the parent id passed in. Example: A gets id 1, B under A is
   * excluded, and C under B gets parent 1.
   */
  protected void addItemsRecursive(final BlockingQueue<T> queueToAdd, final T dataParent,
      final Integer idDataParent) {
    for (final T item : dataParent.getItems()) {
      final Integer idParent;
      if (flatStructureBuildCallback == null || !flatStructureBuildCallback.exclude(item)) {
        item.setIdDataParent(idDataParent);
        item.setIdData(generateId());
        // The id just set on item, not idData, which another build may have moved on since.
        idParent = item.getIdData();
        queueToAdd.put(item);
      } else {
        idParent = idDataParent;
      }
      addItemsRecursive(queueToAdd, item, idParent);
    }
  }

  /**
   * Returning true drops the pack from the output. Its sub packs are still processed.
   */
  public interface FlatStructureBuildCallback<T> {
    boolean exclude(final T dataPack);
  }
}

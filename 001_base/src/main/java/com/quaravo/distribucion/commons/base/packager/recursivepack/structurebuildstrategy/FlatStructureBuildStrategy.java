package com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkThread;

/**
 * Implementación de flat
 * 
 * Agrega de forma recursiva todos los elementos asignando el id del padre y el
 * propio, de cada elemento
 * 
 * Realiza una copia con la estructura plana en una nueva cola de tamaño queueSize
 */
public class FlatStructureBuildStrategy<T extends PackageDataPack<T>> implements
		StructureBuildStrategy<T> {

	/**
	 * Id counter shared by every call on this instance. It is null until the first id, so ids keep
	 * rising across calls and are never reset.
	 */
	protected Integer idData = null;
	protected FlatStructureBuildCallback<T> flatStructureBuildCallback;

	public FlatStructureBuildStrategy() {
	}

	public FlatStructureBuildStrategy(FlatStructureBuildCallback<T> flatStructureBuildCallback) {
		this();
		this.flatStructureBuildCallback = flatStructureBuildCallback;
	}

	/**
	 * Genera una cola de elementos plana
	 * 
	 * @param sandboxWorkManager
	 * @param queueSize
	 * @param queuePack
	 * @return
	 */

	@Override
	public BlockingQueue<T> buildStructure(
			final SandboxWorkManager sandboxWorkManager, final int queueSize,
			final BlockingQueue<T> queuePack) {

		final BlockingQueue<T> result = new BasicBlockingQueue<T>(
				"Blocking QueueGenerating flat structure", queueSize, false);

		SandboxWorkThread sandboxWorkThread = new SandboxWorkThread(
				"Generating flat structure") {

			@Override
			public void execute() {

				// Invalidating result before rethrowing keeps readers of the returned queue from
				// waiting on a queue that will never be finished.
				if (sandboxWorkManager.getErrorManager().hasErrors()) {
					result.invalidateRead();
					sandboxWorkManager.getErrorManager().throwFirstError();
				}

				doProcessData(sandboxWorkManager, queuePack, result);

				if (sandboxWorkManager.getErrorManager().hasErrors()) {
					result.invalidateRead();
					sandboxWorkManager.getErrorManager().throwFirstError();
				}

				// Marks that nothing more will be put, so readers can stop once the queue is
				// drained.
				result.filledFinished();
			}
		};

		sandboxWorkManager.startWork(sandboxWorkThread);

		if (sandboxWorkManager.getErrorManager().hasErrors()) {
			result.invalidateRead();
			sandboxWorkManager.getErrorManager().throwFirstError();
		}

		return result;
	}

	/**
	 * Procesa todos los elementos de la pila para el árbol
	 * 
	 * @param sandboxWorkManager
	 * @param queuePack
	 * @param result
	 */
	protected void doProcessData(
			final SandboxWorkManager sandboxWorkManager,
			final BlockingQueue<T> queuePack,
			final BlockingQueue<T> result) {

		T dataPack = queuePack.take();
		while (dataPack != null) {
			// Stops as soon as the result queue is no longer readable.
			if (!result.validToRead()) {
				throw new IllegalStateException();
			}

			// A pack is put before its children. When nothing is excluded, ids rise in output
			// order: root 1, its first child 2, that child's first child 3.
			Integer idParent = null;
			if (flatStructureBuildCallback == null
					|| !flatStructureBuildCallback.exclude(dataPack)) {
				dataPack.setIdData(generateId());
				dataPack.setIdDataParent(null);
				idParent = dataPack.getIdData();
				result.put(dataPack);
			}

			addItemsRecursive(result, dataPack, idParent);

			if (sandboxWorkManager.getErrorManager().hasErrors()) {
				result.invalidateRead();
				sandboxWorkManager.getErrorManager().throwFirstError();
			}

			dataPack = queuePack.take();
		}
	}

	/**
	 * Genera y retorna un nuevo id
	 * 
	 * @return
	 */
	protected synchronized Integer generateId() {
		// The first call yields 1, then 2, 3 and so on.
		if (idData == null) {
			idData = 1;
		} else {
			idData++;
		}

		return idData;
	}

	/**
	 * Añade todos los elementos de forma recursiva con el id del padre
	 */
	protected void addItemsRecursive(BlockingQueue<T> queueToAdd,
			T dataParent, Integer idDataParent) {

		for (T item : dataParent.getItems()) {

			Integer idParent = null;
			if (flatStructureBuildCallback == null
					|| !flatStructureBuildCallback.exclude(item)) {
				item.setIdDataParent(idDataParent);
				item.setIdData(generateId());

				// The id just given to item, not idData, which another build may have moved on
				// since, so the item's children hang under it.
				idParent = item.getIdData();
				queueToAdd.put(item);
			} else {
				// An excluded item is not put, and its children take its parent's id instead.
				idParent = idDataParent;
			}
			addItemsRecursive(queueToAdd, item, idParent);
		}
	}

	/*
	 * ***************************** HELPERs ******************************
	 */

	/**
	 * Interface para filtrar estructuras
	 * 
	 * @param <T>
	 */
	public interface FlatStructureBuildCallback<T> {

		/**
		 * Define si el elemento no tiene que añadirse, pasando sus hijos a
		 * colgar del padre actual (true), o si tiene que añadirse (false)
		 * 
		 * @param dataPack
		 * @return
		 */
		public boolean exclude(T dataPack);
	}

}

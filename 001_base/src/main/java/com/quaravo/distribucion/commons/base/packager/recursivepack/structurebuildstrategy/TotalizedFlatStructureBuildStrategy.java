package com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy;

import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;

/**
 * Implementación de flat
 * 
 * Definida por los productos totalizados: solo se toma el primer elemento de
 * la cola, se añaden sus hijos y después el propio elemento
 */
public class TotalizedFlatStructureBuildStrategy<T extends PackageDataPack<T>>
		extends FlatStructureBuildStrategy<T> {

	public TotalizedFlatStructureBuildStrategy() {
		super();
	}

	public TotalizedFlatStructureBuildStrategy(
			FlatStructureBuildCallback<T> flatStructureBuildCallback) {
		super(flatStructureBuildCallback);
	}

	@Override
	protected void doProcessData(
			final SandboxWorkManager sandboxWorkManager,
			final BlockingQueue<T> queuePack,
			final BlockingQueue<T> result) {

		// Only the first pack is taken; anything after it in queuePack is never read here.
		T totalizedPack = queuePack.take();

		// Empty input leaves result with no elements.
		if (totalizedPack != null) {

			// Agregamos los hijos de forma recursiva
			addItemsRecursive(result, totalizedPack, null);

			// Solo se añade si no está excluido
			if (flatStructureBuildCallback == null
					|| !flatStructureBuildCallback.exclude(totalizedPack)) {
				// The id is generated after all descendants, so the root gets the highest id and
				// is put last.
				totalizedPack.setIdData(generateId());
				totalizedPack.setIdDataParent(null);
				result.put(totalizedPack);
			}

		}

	}

}

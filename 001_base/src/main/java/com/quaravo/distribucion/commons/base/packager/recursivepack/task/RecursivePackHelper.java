package com.quaravo.distribucion.commons.base.packager.recursivepack.task;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.packager.recursivepack.NPackKey;
import com.quaravo.distribucion.commons.base.packager.recursivepack.PackageDataPack;
import com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.StructureBuildStrategy;
import com.quaravo.distribucion.commons.base.packager.recursivepack.task.structurebuildstrategy.TreeStructureBuildStrategy;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.pack.PackByKeyFactory;
import com.quaravo.distribucion.commons.base.queue.pack.PackagerByKey;
import com.quaravo.distribucion.commons.base.task.ErrorManager;
import com.quaravo.distribucion.commons.base.task.SandboxTask;
import com.quaravo.distribucion.commons.base.task.SandboxTaskManager;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper de recursive packs
 */
public final class RecursivePackHelper {

	/**
	 * Construye un n pack a partir de una lista, el número de tareas
	 * encadenadas será el número de componentes afectados (disminuyendo de N en
	 * uno). El último tarea generará un hilo más que devolverá una instancia de
	 * BlockingQueue, que será la devuelta. Retorna una BlockingQueue con la
	 * información (que se obtendrá en algún momento), debe obtenerse la
	 * información porque el hilo se quedará bloqueado a menos que se libere el
	 * bloqueo del pack (esto puede dar un problema en el retorno si no se
	 * invalida, lo normal es que si se retorna un valor se consuma, o en caso
	 * contrario no se retorne y directamente se utilice en la implementación).
	 * <p>
	 * El retorno de las tuplas informarán los elementos de principal a inferior
	 */
	public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(
			Class<T> clazz,
			final SandboxTaskManager sandboxTaskManager,
			final ErrorManager errorManager, List<T> data,
			final int queueSize, final int nivelRecursividad) {

		// Defaults to keeping the nested structure and to no group callback.
		return doRecursivePack(clazz, sandboxTaskManager, errorManager,
				doBuildQueueRecursivePack(sandboxTaskManager, data, queueSize),
				queueSize, nivelRecursividad, new TreeStructureBuildStrategy<T>(), null);
	}
	
	/**
	 * Construye un n pack a partir de una lista, el
	 * número de tareas encadenadas será el número de componentes afectados
	 * (disminuyendo de N en uno). El último tarea generará un hilo más que
	 * devolverá una instancia de BlockingQueue, que será la devuelta. Retorna
	 * una BlockingQueue con la información (que se obtendrá en algún momento),
	 * debe obtenerse la información porque el hilo se quedará bloqueado a menos
	 * que se libere el bloqueo del pack (esto puede dar un problema en el
	 * retorno si no se invalida, lo normal es que si se retorna un valor se
	 * consuma, o en caso contrario no se retorne y directamente se utilice en
	 * la implementación).
	 * <p>
	 * El retorno de las tuplas informarán los elementos de principal a inferior
	 */
	public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(Class<T> clazz,
			final SandboxTaskManager sandboxTaskManager,
			final ErrorManager errorManager, List<T> data,
			final int queueSize, final int nivelRecursividad, StructureBuildStrategy<T> structureBuildStrategy,
			PackGroupCallback<T> packGroupCallback) {

		return doRecursivePack(clazz, sandboxTaskManager, errorManager,
				doBuildQueueRecursivePack(sandboxTaskManager, data, queueSize),
				queueSize, nivelRecursividad, structureBuildStrategy, packGroupCallback);
	}
	
	/**
	 * Construye un n pack a partir de una cola encolada, el número de tareas
	 * encadenadas será el número de componentes afectados (disminuyendo de N en
	 * uno). El último tarea generará un hilo más que devolverá una instancia de
	 * BlockingQueue, que será la devuelta. Retorna una BlockingQueue con la
	 * información (que se obtendrá en algún momento), debe obtenerse la
	 * información porque el hilo se quedará bloqueado a menos que se libere el
	 * bloqueo del pack (esto puede dar un problema en el retorno si no se
	 * invalida, lo normal es que si se retorna un valor se consuma, o en caso
	 * contrario no se retorne y directamente se utilice en la implementación).
	 * <p>
	 * El retorno de las tuplas informarán los elementos de principal a inferior
	 */
	public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(Class<T> clazz,
			final SandboxTaskManager sandboxTaskManager,
			final ErrorManager errorManager, final BlockingQueue<T> queuePack,
			final int queueSize, final int nivelRecursividad, PackGroupCallback<T> packGroupCallback) {

		return doRecursivePack(clazz, sandboxTaskManager, errorManager, queuePack,
				queueSize, nivelRecursividad, new TreeStructureBuildStrategy<T>(), packGroupCallback);
		
	}
	
	/**
	 * Construye un n pack a partir de una cola encolada, el número de tareas
	 * encadenadas será el número de componentes afectados (disminuyendo de N en
	 * uno). El último tarea generará un hilo más que devolverá una instancia de
	 * BlockingQueue, que será la devuelta. Retorna una BlockingQueue con la
	 * información (que se obtendrá en algún momento), debe obtenerse la
	 * información porque el hilo se quedará bloqueado a menos que se libere el
	 * bloqueo del pack (esto puede dar un problema en el retorno si no se
	 * invalida, lo normal es que si se retorna un valor se consuma, o en caso
	 * contrario no se retorne y directamente se utilice en la implementación).
	 * <p>
	 * El retorno de las tuplas informarán los elementos de principal a inferior
	 */
	public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(
			Class<T> clazz,
			final SandboxTaskManager sandboxTaskManager,
			final ErrorManager errorManager, final BlockingQueue<T> queuePack,
			final int queueSize, final int nivelRecursividad,
			StructureBuildStrategy<T> structureBuildStrategy,
			PackGroupCallback<T> packGroupCallback) {

		// Class.getConstructor finds only public constructors, so T needs a public (NPackKey,
		// Integer) one. On failure the input queue is invalidated before throwing.
		final Constructor<T> constructor;
		try {
			constructor = clazz
					.getConstructor(
							new Class[] { NPackKey.class, Integer.class });
		} catch (Exception e) {
			errorManager.notifyError(e.getMessage(), e);
			queuePack.invalidateRead();
			throw new InternalErrorException("Es obligatorio declarar el contructor de '"
					+ clazz.getName() + "' con parametros: "
					+ NPackKey.class.getName() + ","
					+ Integer.class.getName()
					+ " (debe delegar en el super con esos mismos parametros)", e);
		}

		final BlockingQueue<T> result = new BasicBlockingQueue<T>(
				"Blocking QueueTo Package Data", queueSize, false);
		// Packs built by the packager go into result, which is this level's output and the next
		// level's input. New packs come from the factory below.
		final PackagerByKey<NPackKey, T, T> packager = new PackagerByKey<NPackKey, T, T>(
				result,
				new PackByKeyFactory<NPackKey, T>() {

					@Override
					public T create(NPackKey act) {
						T pack;
						try {
							// Each pack created at this level receives the key and the current
							// level.
							pack = constructor.newInstance(new Object[] { act, nivelRecursividad });
						} catch (Exception e) {
							errorManager.notifyError("Error en el recursive pack en el nivel de recursividad: "
									+ nivelRecursividad, e);
							result.invalidateRead();
							e.printStackTrace();
							throw new InternalErrorException(e);
						}
						return pack;
					}
				});

		// Construimos el task para añadir
		SandboxTask sandboxTask = new SandboxTask("Pack Task. Level: "
				+ nivelRecursividad) {

			@Override
			public void execute() {

				// Stops before reading if an earlier stage already failed, rethrowing the cause of
				// the first recorded error.
				if (errorManager.hasErrors()) {
					result.invalidateRead();
					throw new InternalErrorException(errorManager.getErrors().
							get(0).getThrowable());
				}

				T merge = queuePack.take();
				while (merge != null) {
					// Stops if the input queue was invalidated while this task was reading it, and
					// invalidates the output, so its readers stop.
					if (!queuePack.validToRead()) {
						result.invalidateRead();
						throw new IllegalStateException();
					}

					// The level is set before the callback and packaging, so both see the current
					// level.
					merge.setLevel(nivelRecursividad);

					// Here the callback runs only on packs with isSaveItems. After the last level,
					// doProcessLastGroupCallback runs it again on every output pack.
					if (merge.isSaveItems() && packGroupCallback != null) {
						packGroupCallback.doProccessPack(merge);
					}
					
					packager.add(merge);

					if (errorManager.hasErrors()) {
						result.invalidateRead();
						throw new InternalErrorException(errorManager.getErrors().
								get(0).getThrowable());
					}

					merge = queuePack.take();
				}

				if (errorManager.hasErrors()) {
					result.invalidateRead();
					throw new InternalErrorException(errorManager.getErrors().
							get(0).getThrowable());
				}
				
				// Informa del fin del empaquetado
				packager.end();

				// El resultado no ha sido invalidado, pero ya no se van a añadir más
				// elementos
				result.filledFinished();
			}
		};

		// Se encola el task
		sandboxTaskManager.startWork(sandboxTask);

		// The task may have failed already; invalidating result keeps later readers from waiting
		// on it.
		if (errorManager.hasErrors()) {
			result.invalidateRead();
			throw new InternalErrorException(errorManager.getErrors().get(0).getThrowable());
		}

		// Each level feeds the next, counting down to 1. For example, nivelRecursividad 3 chains
		// tasks for levels 3, 2 and 1, while a value of 1 or less gives a single level.
		if (nivelRecursividad > 1) {
			return doRecursivePack(clazz, sandboxTaskManager, errorManager, result,
					queueSize, nivelRecursividad - 1, structureBuildStrategy, packGroupCallback);
		}

		// Reached only after the last level, so the full-pass callback and the structure strategy
		// run once.
		BlockingQueue<T> resultCallback = null;
		if (packGroupCallback != null) {
			resultCallback = doProcessLastGroupCallback(sandboxTaskManager,
					errorManager, result, queueSize, packGroupCallback);
		} else {
			resultCallback = result;
		}

		// The strategy decides the final shape; the tree strategy returns this queue as it is.
		return structureBuildStrategy.buildStructure(sandboxTaskManager, queueSize, resultCallback);
	}

	/**
	 * Adds one more task that passes every pack, in order, through the callback into a new queue
	 * of size queueSize.
	 */
	private static <T extends PackageDataPack<T>> BlockingQueue<T> doProcessLastGroupCallback(final SandboxTaskManager sandboxTaskManager,
			final ErrorManager errorManager, final BlockingQueue<T> queuePack,
			final int queueSize, final PackGroupCallback<T> packGroupCallback) {

		final BlockingQueue<T> result = new BasicBlockingQueue<T>(
				"Blocking QueueTo Package Data", queueSize, false);

		// Construimos la tarea para añadir
		SandboxTask sandboxTask = new SandboxTask("Callback group pack") {

			@Override
			public void execute() {

				if (errorManager.hasErrors()) {
					result.invalidateRead();
					throw new InternalErrorException(errorManager.getErrors()
							.get(0).getThrowable());
				}

				T merge = queuePack.take();

				while (merge != null) {

					if (!queuePack.validToRead()) {
						result.invalidateRead();
						throw new IllegalStateException();
					}

					// The callback runs before put, so readers only see packs it has already
					// processed.
					packGroupCallback.doProccessPack(merge);
					result.put(merge);

					if (errorManager.hasErrors()) {
						result.invalidateRead();
						throw new InternalErrorException(errorManager.getErrors()
								.get(0).getThrowable());
					}

					merge = queuePack.take();
				}

				if (errorManager.hasErrors()) {
					result.invalidateRead();
					throw new InternalErrorException(errorManager.getErrors()
							.get(0).getThrowable());
				}

				// El resultado no ha sido invalidado, pero ya no se van a
				// añadir más elementos
				result.filledFinished();
			}
		};

		// Se encola el task
		sandboxTaskManager.startWork(sandboxTask);

		if (errorManager.hasErrors()) {
			result.invalidateRead();
			throw new InternalErrorException(errorManager.getErrors().get(0)
					.getThrowable());
		}

		return result;
	}

	/**
	 * Construye una cola con un listado de packages cargados
	 * 
	 * @param sandboxTaskManager
	 * @param data
	 * @param queueSize
	 * @return
	 */
	public static <T extends PackageDataPack<T>> BlockingQueue<T> doBuildQueueRecursivePack(
			final SandboxTaskManager sandboxTaskManager, final List<T> data,
			final int queueSize) {

		// Packs are fed to the first level sorted by key. An empty list gives a queue finished
		// with no elements.
		final BlockingQueue<T> groupQueue = new BasicBlockingQueue<T>(
				"build queue recursive pack", queueSize, false);

		Comparator<T> comparador = new Comparator<T>() {

			@Override
			public int compare(T r1, T r2) {
				int comparacion = 0;
				// The same instance compares equal without reading its key. An r1 with a null key
				// throws NullPointerException, which the catch below reports.
				if (r1 == r2) {
					return comparacion;
				}

				comparacion = r1.getKey().compareTo(r2.getKey());

				return comparacion;
			}
		};

		// se envia a la cola de tareas
		sandboxTaskManager.startWork(new SandboxTask(
				"convert list to queue packagedatapack") {

			@Override
			public void execute() throws InternalErrorException {

				if (sandboxTaskManager.getErrorManager().hasErrors()) {
					groupQueue.invalidateRead();
					sandboxTaskManager.getErrorManager().throwFirstError();
				}

				// Collections.sort reorders the caller's list in place. Any failure while sorting
				// or filling is recorded, and it invalidates the queue so readers stop.
				try {

					// se ordenan siempre por el orden interno de NPackKey
					Collections.sort(data, comparador);

					for (T pdp : data) {
						groupQueue.put(pdp);
					}

					// Informa que aquí no se van a añadir más elementos
					groupQueue.filledFinished();

				} catch (Exception e) {
					sandboxTaskManager.getErrorManager().
						notifyError("Error on RecursivePackHelper.doBuildQueueRecursivePack", e);
					groupQueue.invalidateRead();
					throw new InternalErrorException(e);
				}

			}
		});

		return groupQueue;
	}
	
	/**
	 * ****************************** HELPERS ******************************
	 */
	
	public interface PackGroupCallback<T extends PackageDataPack<T>> {
		/**
		 * Receives packs from the pack tasks: those with isSaveItems at each level, and every pack
		 * after the last level.
		 */
		public void doProccessPack(T pack);
	}

}

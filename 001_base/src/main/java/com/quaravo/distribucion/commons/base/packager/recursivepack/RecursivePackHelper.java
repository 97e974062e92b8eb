package com.quaravo.distribucion.commons.base.packager.recursivepack;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;
import com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy.StructureBuildStrategy;
import com.quaravo.distribucion.commons.base.packager.recursivepack.structurebuildstrategy.TreeStructureBuildStrategy;
import com.quaravo.distribucion.commons.base.queue.BasicBlockingQueue;
import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.pack.PackByKeyFactory;
import com.quaravo.distribucion.commons.base.queue.pack.PackagerByKey;
import com.quaravo.distribucion.commons.base.thread.ErrorManager;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkManager;
import com.quaravo.distribucion.commons.base.thread.SandboxWorkThread;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Construye un listado de objetos, organizados jerarquicamente, a partir de un listado de entrada. Cada jerarquia se
 * creará en función de una serie de categorias declaradas para cada objeto a través
 * del método {@link PackByKey#getKey()}.
 * </br>
 * Clase Helper que se encarga a partir de una lista ordenada por una clave implementar un listado recursivo por clave.
 * 
 */
public final class RecursivePackHelper {

    /**
     * Transformar una lista en una cola de objetos.
     * Los objetos son ordenados
     * 
     * @param sandboxWorkManager el gestor de tareas
     * @param data lista a transformar
     * @param queueSize tamaño de la cola
     * @param <T> tipo referenciado
     * @return la cola
     */
    public static <T extends PackageDataPack<T>> BlockingQueue<T> doBuildQueueRecursivePack(
            final SandboxWorkManager sandboxWorkManager, final List<T> data, final int queueSize) {
        
        final BlockingQueue<T> groupQueue = new BasicBlockingQueue<T>(
                "build queue recursive pack", Integer.valueOf(queueSize), false);
        final Comparator<T> comparador = new Comparator<T>() {
            
            /**
             * Comparador por NPackKey
             * 
             * {@inheritDoc}
             */
            public int compare(final T r1, final T r2) {
                int comparacion = 0;
                // The same instance gives 0 without looking at its key.
                if (r1 == r2) {
                    return comparacion;
                }
                // Sorting by NPackKey.compareTo puts items with equal keys next to each other
                // before they reach the queue.
                comparacion = r1.getKey().compareTo(r2.getKey());
                
                return comparacion;
                
            }
        };
        sandboxWorkManager.startWork(new SandboxWorkThread("convert list to queue packagedatapack") {
            /**
             * {@inheritDoc}
             */
            public void execute() throws InternalErrorException {
                // If an earlier task already failed, readers are released through invalidateRead
                // and the first error is rethrown instead of sorting.
                if (sandboxWorkManager.getErrorManager().hasErrors()) {
                    groupQueue.invalidateRead();
                    sandboxWorkManager.getErrorManager().throwFirstError();
                }
                try {
                    // The caller's list is sorted in place on the worker thread, so the caller
                    // must not use data concurrently.
                    Collections.sort(data, comparador);
                    for (T pdp : data) {
                        groupQueue.put(pdp);
                    }
                    // Marks the end of input. The consumer loops in this class stop when take()
                    // returns null.
                    groupQueue.filledFinished();
                } catch (Exception e) {
                    sandboxWorkManager.getErrorManager().notifyError(
                            "Error on RecursivePackHelper.doBuildQueueRecursivePack", e);
                    // On failure readers are released through invalidateRead rather than left
                    // waiting for filledFinished.
                    groupQueue.invalidateRead();
                    throw new InternalErrorException(e);
                }
            }
        });
        return groupQueue;
    }

    /**
     * @param clazz clase implementadora de {@link PackByKey}
     * @param sandboxWorkManager
     * @param errorManager
     * @param data listado de entrada a procesar
     * @param queueSize
     * @param nivelRecursividad
     * @param <T> {@link PackByKey}
     * @return salida de recursividad
     */
    public static <T extends PackageDataPack<T>>  
            BlockingQueue<T> doRecursivePack(final Class<T> clazz, final SandboxWorkManager sandboxWorkManager,
                            final ErrorManager errorManager,
                            final List<T> data,
                            final int queueSize, 
                            final int nivelRecursividad) {

        //La nueva cola
        return doRecursivePack(clazz, sandboxWorkManager, errorManager, doBuildQueueRecursivePack(
                sandboxWorkManager, data, queueSize), queueSize, nivelRecursividad, new TreeStructureBuildStrategy(), null);
    }    
    
    /**
     * @param <T> {@link PackByKey}
     * @param clazz clase implementadora de {@link PackByKey}
     * @param sandboxWorkManager
     * @param errorManager
     * @param data listado de entrada a procesar
     * @param queueSize
     * @param nivelRecursividad
     * @param structureBuildStrategy estrategia de creación de la estructura de salida
     * @param packGroupCallback opcional
     * @return salida del recursivepack
     */
    public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(
                final Class<T> clazz,
                final SandboxWorkManager sandboxWorkManager,
                final ErrorManager errorManager,
                final List<T> data,
                final int queueSize, 
                final int nivelRecursividad,
                final StructureBuildStrategy<T> structureBuildStrategy,
                final PackGroupCallback<T> packGroupCallback) {

        //La nueva cola
        return doRecursivePack(clazz, sandboxWorkManager, errorManager, doBuildQueueRecursivePack(
                sandboxWorkManager, data, queueSize), queueSize, nivelRecursividad, structureBuildStrategy, packGroupCallback);
    }
    
    /**
     * @param <T> {@link PackByKey}
     * @param clazz clase implementadora de {@link PackByKey}
     * @param sandboxWorkManager
     * @param errorManager
     * @param queuePack cola de entrada a procesar
     * @param queueSize
     * @param nivelRecursividad
     * @param packGroupCallback opcional
     * @return salida del recursivepack
     */
    public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(
                final Class<T> clazz, final SandboxWorkManager sandboxWorkManager,
                final ErrorManager errorManager, final BlockingQueue<T> queuePack,
                final int queueSize, final int nivelRecursividad, final PackGroupCallback<T> packGroupCallback) {
        return doRecursivePack(clazz, sandboxWorkManager, errorManager, queuePack, queueSize, nivelRecursividad, new TreeStructureBuildStrategy(), packGroupCallback);
    }

    /**
     * @param <T> {@link PackByKey}
     * @param clazz clase implementadora de {@link PackByKey}
     * @param sandboxWorkManager
     * @param errorManager
     * @param queuePack cola de entrada a procesar
     * @param queueSize
     * @param nivelRecursividad
     * @param structureBuildStrategy estrategia de creación de la estructura de salida
     * @param packGroupCallback opcional
     * @return salida del recursivepack
     */
    public static <T extends PackageDataPack<T>> BlockingQueue<T> doRecursivePack(
            final Class<T> clazz, final SandboxWorkManager sandboxWorkManager,
            final ErrorManager errorManager, final BlockingQueue<T> queuePack,
            final int queueSize, final int nivelRecursividad, final StructureBuildStrategy<T> structureBuildStrategy, final PackGroupCallback<T> packGroupCallback) {

        final Constructor<T> constructor;
        //Inicializamos el constructor
        try {
            // The pack class must declare a public (NPackKey, Integer) constructor, since
            // getConstructor finds only public ones. If it is missing, the error is recorded, the
            // input queue is invalidated and the call throws.
            constructor =  clazz.getConstructor(new Class[]{NPackKey.class,  Integer.class});
        } catch (Exception e) {
            errorManager.notifyError(e.getMessage(), e);
            queuePack.invalidateRead();
            throw new InternalErrorException("Es obligatorio declarar el contructor de '" 
                    + clazz.getName() + "' con parametros: " 
                    + NPackKey.class.getName() + "," + Integer.class.getName() 
                    + " (debe delegar en el super con esos mismos parametros)", e);
        }
        
        //Creamos la salida
        final BlockingQueue<T> result 
                = new BasicBlockingQueue<T>("Blocking QueueTo Package Data", Integer.valueOf(queueSize), false);
        
        //Creacion del packager
        //Creamos el packageDataPack (El NPackKey especifica que objeto estamos tratando)
        final PackagerByKey<NPackKey, T, T> packager = new PackagerByKey<NPackKey, T, T>(
                result, new PackByKeyFactory<NPackKey, T>() {
                        
                //Crea el PackageDataPack
                public T create(final NPackKey act) {
                    try {
                        // Each group at this level is built with nivelRecursividad as its
                        // recursividad, so it keeps only the first nivelRecursividad keys.
                        return constructor.newInstance(new Object[]{act, nivelRecursividad});                        
                    } catch (Exception e) {
                        errorManager.notifyError("Error en el recursive pack en el nivel de recursividad: "
                             + nivelRecursividad, e);
                        // Output readers are released as well as the error being recorded, so
                        // downstream stages stop.
                        result.invalidateRead();
                        e.printStackTrace();
                        throw new InternalErrorException(e);
                    }
                }
        });
        //Lanzo la tarea en background
        final SandboxWorkThread sandboxWorkThread = new SandboxWorkThread("Pack Thread. Level: " + nivelRecursividad) {
            
            /**
             * {@inheritDoc}
             */
            public void execute() {
                
                // Errors are checked before the loop, after each item and after the loop, so a
                // failure in any stage stops this one early.
                if (errorManager.hasErrors()) {
                    result.invalidateRead();
                    throw new InternalErrorException(errorManager.getErrors().get(0).getThrowable());
                }

                for (T merge = queuePack.take(); merge != null; merge = queuePack.take()) {
                    // An element taken after the input was invalidated is not processed, and the
                    // output is invalidated too, so its readers stop.
                    if (!queuePack.validToRead()) {
                        result.invalidateRead();
                        throw new IllegalStateException();
                    }
                    // The incoming pack's level is overwritten with the current recursion level,
                    // which also changes what getId returns.
                    merge.setLevel(nivelRecursividad);
                    //Callbacks para calculos
                    if (merge.isSaveItems() && packGroupCallback != null) {
                        packGroupCallback.doProccessPack(merge);
                    }
                    
                    packager.add(merge);

                    if (errorManager.hasErrors()) {
                        result.invalidateRead();
                        throw new InternalErrorException(errorManager.getErrors().get(0).getThrowable());
                    }
                    
                }
                
                if (errorManager.hasErrors()) {
                    result.invalidateRead();
                    throw new InternalErrorException(errorManager.getErrors().get(0).getThrowable());
                }
                // end() runs before filledFinished, so anything it emits is written before the
                // queue is marked complete.
                packager.end();
                
                
                
                result.filledFinished();
            }
        };
        
        sandboxWorkManager.startWork(sandboxWorkThread);
        
        // This check only sees errors recorded by the time it runs. Later errors surface through
        // the worker's own checks.
        if (errorManager.hasErrors()) {
            result.invalidateRead();
            throw new InternalErrorException(errorManager.getErrors().get(0).getThrowable());
        }
        
        // Each call groups by one key fewer and reads the previous level's output queue. For
        // example, with nivelRecursividad 3, levels 3, 2 and 1 run as chained tasks, from the
        // deepest grouping to the top.
        if (nivelRecursividad > 1) {
            
            // El resultado del packager lo vuelvo a tratar
            return doRecursivePack(clazz, sandboxWorkManager, errorManager, result, queueSize, nivelRecursividad - 1, structureBuildStrategy, packGroupCallback);
        } else {
            
            // recorrer el recursive pack y finalizar las acumulaciones
            BlockingQueue<T> resultCallback = null;
            // Level 1 packs are created inside the last packager and are never passed through the
            // callback in the loop, so they get their own pass here.
            if (packGroupCallback != null) {
                resultCallback = doProcessLastGroupCallback(sandboxWorkManager, errorManager, result, queueSize, packGroupCallback);
            } else {
                resultCallback = result;
            }
            
            // The strategy receives only the top-level queue. The default overloads pass
            // TreeStructureBuildStrategy.
            return structureBuildStrategy.buildStructure(sandboxWorkManager, queueSize, resultCallback);
        }
    }
    
    /**
     * Procesa el último grupo del recursive pack
     * @param sandboxWorkManager el gestor de tareas
     * @param errorManager gestor de errores
     * @param queuePack cola a partir de la cual se construirá la salida
     * @param queueSize tamaño de salida deseado
     * @param packGroupCallback callback
     * @param <T> {@link PackByKey}
     * @return resultado procesado
     */
    private static <T extends PackageDataPack<T>> BlockingQueue<T> doProcessLastGroupCallback(
            final SandboxWorkManager sandboxWorkManager, final ErrorManager errorManager,
            final BlockingQueue<T> queuePack,
            final int queueSize, 
            final PackGroupCallback<T> packGroupCallback) {
    
        //Creamos la salida
        final BlockingQueue<T> result 
                = new BasicBlockingQueue<T>("Blocking QueueTo Package Data", Integer.valueOf(queueSize), false);
        
        //Lanzo la tarea en background
        final SandboxWorkThread sandboxWorkThread = new SandboxWorkThread(
                "Callback group pack") {
            
            /**
             * {@inheritDoc}
             */
            public void execute() {
                
                if (errorManager.hasErrors()) {
                    result.invalidateRead();
                    throw new InternalErrorException(errorManager
                            .getErrors().get(0).getThrowable());
                }

                // Unlike the packing loop, the callback runs here on every pack regardless of
                // saveItems. Packs are passed on in the order they arrive.
                for (T merge = queuePack.take(); merge != null; merge = queuePack.take()) {
                    if (!queuePack.validToRead()) {
                        result.invalidateRead();
                        throw new IllegalStateException();
                    }
                    
                    //Callbacks para calculos
                    packGroupCallback.doProccessPack(merge);
                    
                    result.put(merge);
                    
                    if (errorManager.hasErrors()) {
                        result.invalidateRead();
                        throw new InternalErrorException(errorManager
                                .getErrors().get(0).getThrowable());
                    }                    
                }
                
                if (errorManager.hasErrors()) {
                    result.invalidateRead();
                    throw new InternalErrorException(errorManager
                            .getErrors().get(0).getThrowable());
                }
                
                // Marks the output complete only after the error check, so readers see either a
                // full queue or an invalidated one.
                result.filledFinished();
            }
        };
        
        sandboxWorkManager.startWork(sandboxWorkThread);
        
        if (errorManager.hasErrors()) {
            result.invalidateRead();
            throw new InternalErrorException(errorManager
                    .getErrors().get(0).getThrowable());
        }        
        return result;
        
    }

    /**
     * Callback para procesar cada pack generado durante la creacion de la estructura de suumarización
     * @param <T> {@link PackByKey}
     */
    public interface PackGroupCallback<T extends PackageDataPack<T>> {
        
        /**
         * Procesa el pack instanciado
         * @param pack a procesar
         */
        void doProccessPack(final T pack);
    }

}

package com.quaravo.distribucion.commons.base.task;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager de SandboxTask que lanza las tareas y gestiona su finalizacion y sus errores. Desacopla la tarea a ejecutar del objeto que la ejecuta.
 */
public abstract class SandboxTaskManager implements ErrorListener {

    private static final Log LOG = LogFactory.getLog(SandboxTaskManager.class);

    private final ErrorManager errorManager;
    private boolean hasErrors;
    private final List<SandboxTask> sandboxTaskList;
    private final SandboxTaskListener taskListener;
    private List<SandboxTaskExecutionControl> sandboxTaskExecutionControls;

    /**
     * Constructor del manager.
     * 
     * @param errorManager
     *            manager de errores producidos
     */
    public SandboxTaskManager(final ErrorManager errorManager) {
        this.errorManager = errorManager;
        // Any error notified to this manager, from any task or listener, triggers processTaskError
        // and aborts all tasks.
        this.errorManager.addListener(this);
        hasErrors = false;
        this.sandboxTaskList = new ArrayList<SandboxTask>();
        this.sandboxTaskExecutionControls = new ArrayList<SandboxTaskExecutionControl>();

        // Removing on end keeps the list down to tasks that have not yet reached their end
        // listeners.
        taskListener = new SandboxTaskListener() {

            @Override
            public void start(final SandboxTask task) {
                // Sin funcionalidad
            }

            @Override
            public void end(final SandboxTask task) {
                synchronized (sandboxTaskList) {
                    sandboxTaskList.remove(task);
                }

            }
        };
    }

    // CHECKSTYLE:OFF
    public ErrorManager getErrorManager() {
        return errorManager;

    }

    // CHECKSTYLE:ON

    /**
     * Agrega la tarea al manager para que se ejecute, es decir, le indica que debe empezar a procesar.
     * 
     * @param task
     *            tarea a agregar
     */
    public final void startWork(final SandboxTask task) {

        // Start and add happen under one lock; the end listener needs the same lock to remove, so
        // a task that finishes at once is still removed after its add.
        synchronized (sandboxTaskList) {

            // Once an error has been processed, new tasks are silently ignored; hasErrors is never
            // reset.
            if (!hasErrors) {

                task.setErrorManager(errorManager);
                // Appended after listeners already on the task, so those run their end first.
                task.addListener(taskListener);

                if (sandboxTaskExecutionControls != null) {
                    for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                        next.beforeCreateThread();
                    }
                }

                final SandboxTaskInternalControl sandboxTaskInternalControl = createSandboxTaskInternalControl(task);
                task.setSandboxTaskInternalControl(sandboxTaskInternalControl);

                // Every task shares this same list, so later additions also reach tasks already
                // running.
                task.setSandboxTaskExecutionControls(sandboxTaskExecutionControls);

                task.start(); // Se lanza la ejecucion de la tarea

                sandboxTaskList.add(task);
            }

        }
    }

    /**
     * Package-private, so implementations must live in this package.
     */
    abstract SandboxTaskInternalControl createSandboxTaskInternalControl(final SandboxTask task);

    /**
     * Interrumpe el thread actual hasta que el trabajo de la tarea especificada acabe
     * 
     * @param task
     *            tarea a esperar
     * @throws InterruptedException
     *             por si se interrumpe el thread durante la espera
     */
    public void waitForWork(final SandboxTask task) throws InterruptedException {

        try {
            // Zero means no timeout, and the timeout exception is only raised for a positive
            // timeout.
            waitForWork(task, 0);
        } catch (SandboxTaskManagerTimeoutException e) {
            LOG.error(e);
        }
    }

    /**
     * Interrumpe el thread actual hasta que el trabajo de la tarea especificada acabe o hasta que se acabe el limite de tiempo de espera
     * 
     * @param task
     *            tarea a esperar
     * @throws InterruptedException
     *             por si se interrumpe el thread durante la espera
     * @throws SandboxTaskManagerTimeoutException
     *             en caso de haberse excedido el timeout
     */
    public void waitForWork(final SandboxTask task, final long timeout) throws SandboxTaskManagerTimeoutException, InterruptedException {

        try {

            if (timeout > 0) {
                // The join returns when the timeout elapses even if the task is still alive; the
                // check below detects that.
                task.join(timeout);
            } else {
                task.join();
            }

            // Counts errors from any task, not only the one waited on.
            if (errorManager.hasErrors()) {

                // Hay errores
                LOG.fatal(errorManager.getErrors());
                processTaskError();
            }

        } catch (InterruptedException e) {

            // Gestion de la excepcion
            LOG.fatal(e);
            processTaskError();

            // Rethrown after all tasks have been aborted.
            throw e; // Propagamos la excepcion
        }

        if (task.isAlive()) {
            throwTimeoutException(timeout);
        }

    }

    private void throwTimeoutException(final long timeout) throws SandboxTaskManagerTimeoutException {

        // The unlocked check skips locking when nothing is pending; it is repeated under the lock.
        // Any remaining task counts; waitForWork only gets here while its task is still alive.
        if (sandboxTaskList.size() > 0 && timeout > 0) {

            synchronized (sandboxTaskList) {
                if (sandboxTaskList.size() > 0 && timeout > 0) {
                    final SandboxTaskManagerTimeoutException exception = new SandboxTaskManagerTimeoutException();
                    // This reenters processTaskError through handle on the same thread, which
                    // already holds the lock, so the list is cleared before the throw.
                    errorManager.notifyError("Max sandboxtask manager wait timeout has expired", exception);
                    throw exception;
                }
            }
        }
    }

    /**
     * Interrumpe el thread actual hasta que termine la ejecucion de todas las tareas agregadas.
     * 
     * @throws InterruptedException
     *             por si se interrumpe el thread durante la espera
     */
    public final void waitForWorks() throws InterruptedException {
        try {
            waitForWorks(0);
        } catch (SandboxTaskManagerTimeoutException e) {
            LOG.error(e);
        }

    }

    /**
     * Interrumpe el thread actual hasta que termine la ejecucion de todas las tareas agregadas.
     * 
     * @throws InterruptedException
     *             por si se interrumpe el thread durante la espera
     * @throws SandboxTaskManagerTimeoutException
     *             en caso de haberse excedido el timeout
     */
    public final void waitForWorks(final long timeout) throws SandboxTaskManagerTimeoutException, InterruptedException {

        try {

            waitForWorks(sandboxTaskList, timeout);

        } catch (InterruptedException e) {

            // Gestion de la excepcion
            LOG.fatal(e);
            processTaskError();

            throw e; // Propagamos la excepcion
        }

        throwTimeoutException(timeout);

    }

    /**
     * Joins happen outside the lock so a task's end listener can take the lock to remove itself.
     */
    private void waitForWorks(final List<SandboxTask> sandboxTaskListParam, final long timeout) throws InterruptedException {

        try {

            // Se espera hasta recibir el aviso de finalizados todos los hilos o un error
            while (true) {

                final SandboxTask task;

                synchronized (sandboxTaskListParam) {

                    if (sandboxTaskListParam.isEmpty()) {
                        break;
                    }

                    task = sandboxTaskListParam.get(0);
                }

                if (timeout > 0) {
                    task.join(timeout);
                } else {
                    task.join();
                }

                // processTaskError clears the list, which ends the loop on the next pass.
                if (getErrorManager().hasErrors()) {
                    // Hay errores
                    LOG.fatal(getErrorManager().getErrors());
                    processTaskError();
                }

                // A positive timeout that ran out with the task still alive ends the wait, so the
                // caller raises the timeout exception.
                if (timeout > 0 && task.isAlive()) {
                    break;
                }

            }

        } catch (InterruptedException e) {

            // Gestion de la excepcion
            LOG.fatal(e);
            processTaskError();

            throw e; // Propagamos la excepcion
        }

    }

    /**
     * Aborta todas las tareas e indica que no acepta mas tareas para ejecutar.
     */
    void processTaskError() {

        synchronized (sandboxTaskList) {

            // Permanent: startWork accepts nothing more on this manager.
            hasErrors = true;
            // Errors notified during the interrupt loop are neither counted nor stored.
            this.errorManager.discardErrors();

            // Se interrumpen todos los hilos de los que se
            // conoce su referencia
            for (final SandboxTask task : sandboxTaskList) {
                // Interrupt only sets the flag; a task that ignores it keeps running but is
                // dropped from the list, so waits stop tracking it.
                task.interrupt();
            }

            this.errorManager.acceptErrors();

            // Limpiamos la lista interna de tareas lanzadas
            sandboxTaskList.clear();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quaravo.distribucion.commons.base.task.ErrorListener#handle(Error)
     */
    @Override
    public void handle(final Error error) {
        // Called on the notifying thread, often a task thread, while the error manager holds its
        // listener lock.
        processTaskError();
    }

    @Override
    public boolean equals(final Object other) {

        if (!(other instanceof SandboxTaskManager)) {
            return false;
        }

        final SandboxTaskManager castOther = (SandboxTaskManager) other;

        // Equality looks only at the error manager and the error flag.
        return new EqualsBuilder().append(errorManager, castOther.errorManager).append(hasErrors, castOther.hasErrors).isEquals();

    }

    @Override
    public int hashCode() {

        // Every instance hashes the same, which stays consistent with equals.
        return new HashCodeBuilder().toHashCode();
    }

    /**
     * Devuelve el numero de tareas en ejecucion
     * 
     * @return numero de tareas
     */
    public int getActiveThreads() {

        int returnValue = 0;

        synchronized (sandboxTaskList) {
            returnValue = sandboxTaskList.size();
        }

        return returnValue;

    }

    /**
     * Null turns off the hooks in startWork and run; addSandboxTaskExecutionControls then throws
     * NullPointerException.
     */
    public final void setSandboxTaskExecutionControls(final List<SandboxTaskExecutionControl> sandboxTaskExecutionControls) {
        this.sandboxTaskExecutionControls = sandboxTaskExecutionControls;
    }

    public final void addSandboxTaskExecutionControls(final SandboxTaskExecutionControl sandboxTaskExecutionControl) {
        this.sandboxTaskExecutionControls.add(sandboxTaskExecutionControl);
    }
}

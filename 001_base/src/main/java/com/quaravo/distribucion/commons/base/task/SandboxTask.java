package com.quaravo.distribucion.commons.base.task;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase que encapsula la ejecucion de un proceso. De modo que cualquier tipo de exception es imposible que salga del entorno y ademas proporciona un mecanismo de gestion de errores y finalizaciones de
 * proceso.
 */
public abstract class SandboxTask implements Runnable, Command {

    private static final Log LOG = LogFactory.getLog(SandboxTask.class);

    private final String name;
    /**
     * A plain ArrayList, so listeners must be added before the task thread starts; the manager
     * appends its own in startWork.
     */
    private final List<SandboxTaskListener> listeners;
    private ErrorManager errorManager;
    private SandboxTaskInternalControl sandboxTaskInternalControl;

    private boolean isDaemon;

    private List<SandboxTaskExecutionControl> sandboxTaskExecutionControls;

    /**
     * Constructor
     * 
     * @param name
     *            nombre unico de la tarea que representa el trabajo a realizar
     */
    public SandboxTask(final String name) {
        isDaemon = false;
        this.name = name;
        this.listeners = new ArrayList<SandboxTaskListener>();
    }

    public SandboxTask(final String name, final boolean daemon) {
        this(name);
        isDaemon = daemon;
    }

    /**
     * Obtiene el nombre de la tarea
     * 
     * @return nombre de la tarea
     */
    public final String getName() {
        return name;
    }

    /**
     * Agrega un listener que se encargue de gestionar acciones al inicio y a la finalizacion del proceso
     * 
     * @param listener
     *            listener a agregar
     */
    public final void addListener(final SandboxTaskListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Establece el manejador de errores que se encargara de gestionar los errores producidos durante la ejecucion.
     * 
     * @param errorMgr
     *            Manejador de errores
     */
    public final void setErrorManager(final ErrorManager errorMgr) {
        errorManager = errorMgr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        // The watch is created only if debug was on when the run began; otherwise the end log
        // shows a null time.
        StopWatch stopWatch = null;

        if (LOG.isDebugEnabled()) {
            stopWatch = new StopWatch();
            stopWatch.start();
            LOG.debug("Started task '" + getName() + "' of class '" + this.getClass().getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Phase order: beforeListener, start listeners, beforeRun, execute, afterRun, end
        // listeners, afterListener.
        if (sandboxTaskExecutionControls != null) {
            for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                next.beforeListener();
            }
        }

        // Listeners de inicio
        for (final SandboxTaskListener listener : listeners) {
            // A failing listener is reported and the task still runs; errorManager must already be
            // set or the report itself throws.
            try {
                listener.start(this);
            } catch (Throwable e) {
                this.errorManager.notifyError("Start Listener Error: " + e.getMessage(), e); //$NON-NLS-1$
            }

        }

        if (sandboxTaskExecutionControls != null) {
            for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                next.beforeRun();
            }
        }

        // Ejecucion de la tarea
        Sandbox.execute(this, this.errorManager, sandboxTaskExecutionControls);

        if (sandboxTaskExecutionControls != null) {
            for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                next.afterRun();
            }
        }

        // Listeners de fin
        for (final SandboxTaskListener listener : listeners) {
            try {
                listener.end(this);
            } catch (Throwable e) {
                this.errorManager.notifyError("End Listener Error: " + e.getMessage(), e); //$NON-NLS-1$
            }
        }

        if (sandboxTaskExecutionControls != null) {
            for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                next.afterListener();
            }
        }

        if (LOG.isDebugEnabled()) {
            String time = null;
            if (stopWatch != null) {
                stopWatch.stop();
                time = stopWatch.toString();
            }
            LOG.debug("Ended task '" + getName() + "' of class '" + this.getClass().getName() + "' [execution time: " + time + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * super.equals is Object identity, so two distinct tasks are never equal, even with the same
     * name.
     */
    @Override
    public final boolean equals(final Object object) {
        if (!(object instanceof SandboxTask)) {
            return false;
        }
        final SandboxTask rhs = (SandboxTask) object;
        return new EqualsBuilder().appendSuper(super.equals(object)).append(this.getName(), rhs.getName()).isEquals();
    }

    @Override
    public final int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(this.getName()).toHashCode();
    }

    final void addListenerAt(final int index, final SandboxTaskListener listener) {
        this.listeners.add(index, listener);
    }

    public final ErrorManager getErrorManager() {
        return errorManager;
    }

    /**
     * Set by the manager in startWork; start, join, interrupt and isAlive throw
     * NullPointerException before that.
     */
    final void setSandboxTaskInternalControl(final SandboxTaskInternalControl sandboxTaskInternalControl) {
        this.sandboxTaskInternalControl = sandboxTaskInternalControl;
    }

    final void start() {
        sandboxTaskInternalControl.start();
    }

    final void join() throws InterruptedException {
        sandboxTaskInternalControl.join();
    }

    final void join(final long timeout) throws InterruptedException {
        sandboxTaskInternalControl.join(timeout);
    }

    final void interrupt() {
        sandboxTaskInternalControl.interrupt();
    }

    /**
     * Read when the manager creates the thread; fixed at construction.
     */
    public boolean isDaemon() {
        return isDaemon;
    }

    public boolean isAlive() {
        return sandboxTaskInternalControl.isAlive();
    }

    /**
     * Stores the reference as given; the manager passes its own list.
     */
    public void setSandboxTaskExecutionControls(final List<SandboxTaskExecutionControl> sandboxTaskExecutionControls) {
        this.sandboxTaskExecutionControls = sandboxTaskExecutionControls;
    }
}

package com.quaravo.distribucion.commons.base.task;

/**
 * Both callbacks run on the task thread; exceptions they throw are reported and do not stop the
 * task, and end runs even after a failed execution.
 */
public interface SandboxTaskListener {

    /**
     * Método disparado antes de que la ejecución de la tarea comience.
     * 
     * @param task
     *            tarea origen del evento
     */
    public void start(final SandboxTask task);

    /**
     * Métodos disparado tras la terminación de la ejecución del trabajo de la tarea.
     * 
     * @param task
     *            tarea origen del evento
     */
    public void end(final SandboxTask task);
}

package com.quaravo.distribucion.commons.base.task;

import java.util.List;

/**
 * Clase que encapsula la ejecucion de un proceso. De modo que cualquier tipo de exception es imposible que salga del entorno.
 */
public final class Sandbox {

    private Sandbox() {
        // Utility class
    }

    /**
     * Every Throwable from execute, including Errors, ends here: the controls' onException run
     * first, then the error manager is notified, and nothing is rethrown.
     */
    public static void execute(final SandboxTask task, final ErrorManager errorManager,
            final List<SandboxTaskExecutionControl> sandboxTaskExecutionControls) {
        try {
            task.execute();
        } catch (Throwable e) {

            if (sandboxTaskExecutionControls != null) {
                for (final SandboxTaskExecutionControl next : sandboxTaskExecutionControls) {
                    next.onException();
                }
            }

            errorManager.notifyError(e.getMessage(), e);
        }
    }
}

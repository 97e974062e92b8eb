package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manager encargado de recibir las notificaciones de los errores y avisar posteriormente a los listeners inscritos.
 */
public final class ErrorManager {

    private static final Log LOG = LogFactory.getLog(ErrorManager.class);

    /**
     * Caps only how many errors are stored; numErrors keeps counting past it.
     */
    private static final int DEFAULT_MAX_ERRORS = 10;

    private final List<Error> errorList;
    private final Set<ErrorListener> listeners;

    private int maxErrors;

    private volatile boolean acceptErrors;

    private volatile int numErrors;

    /**
     * Constructor.
     */
    public ErrorManager() {
        this.acceptErrors = true;
        this.maxErrors = DEFAULT_MAX_ERRORS;
        this.numErrors = 0;
        // Synchronized because task threads notify errors; getErrors hands out this live list, so
        // callers iterating it must synchronize on it themselves.
        this.errorList = Collections.synchronizedList(new ArrayList<Error>(DEFAULT_MAX_ERRORS));
        this.listeners = new HashSet<ErrorListener>();

        acceptErrors();
    }

    /**
     * Establece el numero maximo de errores que debe almacenar el manager. El numero por defecto es 10 Si lo establecemos a -1 guardamos todos
     * 
     * @param maxErrorsNumber
     *            numero maximo de errores a gestionar
     */
    public void setMaxErrors(final int maxErrorsNumber) {
        // A negative value stores every error; zero stores none while hasErrors still reports
        // them.
        this.maxErrors = maxErrorsNumber;

    }

    /**
     * Agrega el listener especificado para que el manager le avise de los errores producidos.
     * 
     * @param listener
     *            listener a agregar
     */
    public void addListener(final ErrorListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Notifica al manager el error producido.
     * 
     * @param text
     *            texto descriptivo del error
     * @param e
     *            causa del error
     */
    public void notifyError(final String text, final Throwable e) {

        final Error error = new Error(text, e);

        // While discarding, the error is neither counted nor stored, but the listeners below are
        // still notified.
        // Counted and stored under the list's lock, so errors notified at once from several task
        // threads are neither lost from the count nor stored past maxErrors.
        synchronized (this.errorList) {
            if (acceptErrors) {
                this.numErrors++;
                // With the default of 10 and 15 errors notified, getNumErrors returns 15 and
                // getErrors holds the first 10.
                if ((maxErrors < 0) || (this.errorList.size() < maxErrors)) {
                    this.errorList.add(error);
                }
            }
        }

        // Listeners run on the notifying thread while the set is locked; a failing listener is
        // swallowed so the rest still run.
        synchronized (listeners) {
            for (final ErrorListener listener : listeners) {
                try {
                    listener.handle(error);
                } catch (Throwable t) {

                    if (LOG.isTraceEnabled()) {
                        LOG.trace(t.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Obvia la recepcion de todos los errores posteriores a esta llamada.
     */
    public void discardErrors() {
        acceptErrors = false;
    }

    /**
     * Acepta la recepcion de errores, con lo que su recepcion influye en hasErrors().
     */
    public void acceptErrors() {
        acceptErrors = true;
    }

    /**
     * Indica si el manager ha recibido errores.
     * 
     * @return true si se han recibido
     */
    public boolean hasErrors() {
        // Reflects counted errors, not stored ones, so it can be true while getErrors is empty.
        return numErrors > 0;
    }

    /**
     * Devuelve la lista de errores avisados al manager
     * 
     * @return la lista de errores
     */
    public List<Error> getErrors() {
        return errorList;
    }

    /**
     * Devuelve el numero de errores avisados al manager
     * 
     * @return numero de errores.
     */
    public int getNumErrors() {
        return numErrors;
    }

    /**
     * Lanza la causa del primer error almacenado, si lo hay.
     */
    public void throwFirstError() throws InternalErrorException {
        if (hasErrors()) {
            // Throws the cause of the oldest stored error. With maxErrors at 0 none is stored.
            if (this.getErrors().isEmpty()) {
                throw new InternalErrorException(this.numErrors + " errors notified, none stored");
            }
            throw new InternalErrorException(this.getErrors().get(0).getThrowable());
        }
    }

}

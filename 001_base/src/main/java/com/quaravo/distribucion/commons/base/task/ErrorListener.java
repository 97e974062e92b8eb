package com.quaravo.distribucion.commons.base.task;

/**
 * Listener encargado de escuchar la notificacion de errores. Los errores por defecto no son capturados de las excepciones de ejecución de las sandbox ni de eventos procedentes de un
 * listener de la propia sandbox.
 * Para atrapar estos errores y que sean gestionados, se ha de implementar este interfaz, y registrarlo por medio del manager.
 */
public interface ErrorListener {

    /**
     * Metodo invocado por el manager al notificar un error.
     * 
     * @param error
     *            error producido
     */
    public void handle(final Error error);

}

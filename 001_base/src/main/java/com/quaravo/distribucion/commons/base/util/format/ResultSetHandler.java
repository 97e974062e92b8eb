package com.quaravo.distribucion.commons.base.util.format;

import java.util.List;

/**
 * Interfaz para los handlers que se usarán para iterar el resultset.
 */
public interface ResultSetHandler {

    /**
     * Inicializa el recurso.
     */
    void init();

    /**
     * Maneja la información.
     * @param data Los datos obtenidos.
     */
    void handle(List<DBFormatterItem> data);

    /**
     * Cierra y libera el recurso.
     */
    void close();
    
}

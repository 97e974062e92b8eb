package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

/**
 * Comando ejecutable.
 * 
 */
public interface Command {

    /**
     * Ejecuta el comando que encapsula este comando.
     * 
     * @throws InternalErrorException
     *             en caso de no poder completarse correctamente la ejecucion del commando
     * */
    public void execute() throws InternalErrorException;

}

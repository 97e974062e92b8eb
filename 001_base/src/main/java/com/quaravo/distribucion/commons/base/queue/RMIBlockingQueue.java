package com.quaravo.distribucion.commons.base.queue;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Remote view of a blocking queue. Every method declares RemoteException because RMI requires it
 * of remote interface methods. Non-remote arguments and results are passed by serialization.
 */
public interface RMIBlockingQueue<T> extends Remote {

    /**
     * @return
     * @throws RemoteException
     */
    String getName() throws RemoteException;

    /**
     * @param t
     * @throws RemoteException
     */
    void put(T t) throws RemoteException;

    /**
     * @throws RemoteException
     */
    void filledFinished() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    boolean isBeingFilled() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    T take() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    int size() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    int remainingCapacity() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    Iterator<T> iterator() throws RemoteException;

    /**
     * @throws RemoteException
     */
    void clear() throws RemoteException;

    /**
     * @throws RemoteException
     */
    void invalidateRead() throws RemoteException;

    /**
     * @return
     * @throws RemoteException
     */
    boolean validToRead() throws RemoteException;

}

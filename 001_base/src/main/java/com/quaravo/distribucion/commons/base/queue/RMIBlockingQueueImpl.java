/*
 * Exposes a BasicBlockingQueue through Java RMI. Extending UnicastRemoteObject exports the object
 * when it is constructed. Each remote method forwards directly to the wrapped queue, so this class
 * keeps no state of its own beyond that queue.
 */
package com.quaravo.distribucion.commons.base.queue;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;

public class RMIBlockingQueueImpl<T> extends UnicastRemoteObject implements
    RMIBlockingQueue<T> {

    private static final long serialVersionUID = -1555089624684552798L;

    /**
     * Created in the constructor and held only here; remote callers reach it only through the
     * delegating methods.
     */
    private final BlockingQueue<T> baseQueue;

    /**
     * @param name
     * @param size
     * @throws RemoteException
     */
    public RMIBlockingQueueImpl(final String name, final int size)
        throws RemoteException {

        // UnicastRemoteObject's constructor exports this object for remote calls, which is why the
        // constructor declares RemoteException.
        super();

        // Name and size are passed unchanged to the BasicBlockingQueue constructor.
        this.baseQueue = new BasicBlockingQueue<T>(name, Integer.valueOf(size));
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() throws RemoteException {
        return this.baseQueue.getName();
    }

    /** {@inheritDoc} */
    @Override
    public final void put(final T t) throws RemoteException {
        this.baseQueue.put(t);
    }

    /** {@inheritDoc} */
    @Override
    public final void filledFinished() throws RemoteException {
        this.baseQueue.filledFinished();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isBeingFilled() throws RemoteException {
        return this.baseQueue.isBeingFilled();
    }

    /** {@inheritDoc} */
    @Override
    public final T take() throws RemoteException {
        return this.baseQueue.take();
    }

    /** {@inheritDoc} */
    @Override
    public final int size() throws RemoteException {
        return this.baseQueue.size();
    }

    /** {@inheritDoc} */
    @Override
    public final int remainingCapacity() throws RemoteException {
        return this.baseQueue.remainingCapacity();
    }

    /** {@inheritDoc} */
    @Override
    public final Iterator<T> iterator() throws RemoteException {
        return this.baseQueue.iterator();
    }

    /** {@inheritDoc} */
    @Override
    public final void clear() throws RemoteException {
        this.baseQueue.clear();
    }

    /** {@inheritDoc} */
    @Override
    public final void invalidateRead() throws RemoteException {
        this.baseQueue.invalidateRead();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean validToRead() throws RemoteException {
        return this.baseQueue.validToRead();
    }
}

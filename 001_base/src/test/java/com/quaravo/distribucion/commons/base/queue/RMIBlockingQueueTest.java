/*
 * Serves an RMI blocking queue from a registry on a free local port, looks it up through a client
 * registry handle and drives put, size, getName, filledFinished and take through the remote stub,
 * expecting the same results a local queue gives.
 */
package com.quaravo.distribucion.commons.base.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

public class RMIBlockingQueueTest {

    @SuppressWarnings("unchecked")
    @Test(timeout = 10000)
    public void aQueueServedOverRmiIsUsedFromAnotherEnd() throws Exception {
        final int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // registry can take that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Registry registry = LocateRegistry.createRegistry(port);
        final RMIBlockingQueueImpl<String> served = new RMIBlockingQueueImpl<String>("remote", 10);
        try {
            registry.bind("queue", served);
            final RMIBlockingQueue<String> queue = (RMIBlockingQueue<String>) LocateRegistry.getRegistry("localhost", port)
                    .lookup("queue");

            queue.put("a");
            queue.put("b");
            assertEquals(2, queue.size());
            assertEquals("remote", queue.getName());
            queue.filledFinished();
            assertEquals("a", queue.take());
            assertEquals("b", queue.take());
            assertNull(queue.take());
        } finally {
            // Forcing both unexports releases the registry port and the served object even when an
            // assertion above failed.
            UnicastRemoteObject.unexportObject(served, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}

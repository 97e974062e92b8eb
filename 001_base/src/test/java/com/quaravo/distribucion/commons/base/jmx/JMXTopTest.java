package com.quaravo.distribucion.commons.base.jmx;

import static org.junit.Assert.assertTrue;

import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.jmx.JMXBlockingQueueFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

public class JMXTopTest {

    @Test(timeout = 30000)
    public void statusShowsTheLineOfEachQueueAndQuitEnds() throws Exception {
        final int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Registry registry = LocateRegistry.createRegistry(port);
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        final JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), null, server);
        connector.start();
        final ObjectName name = new ObjectName("com.quaravo.distribucion:type=JMXBlockingQueue,name=top");
        final BlockingQueue<String> queue = new JMXBlockingQueueFactory<String>().createQueue("top", 4);
        queue.put("a");
        server.registerMBean(queue, name);

        final InputStream in = System.in;
        final PrintStream out = System.out;
        final PipedOutputStream commands = new PipedOutputStream();
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new PipedInputStream(commands));
        System.setOut(new PrintStream(printed, true));
        try {
            final Thread top = new Thread() {
                @Override
                public void run() {
                    new JMXTop().run("localhost:" + port);
                }
            };
            top.start();
            commands.write("s1\n".getBytes());
            // The status holds what the refresh has read, so it is asked for after the first refresh.
            while (!printed.toString().contains("name: top")) {
                Thread.sleep(50);
            }
            commands.write("status\nquit\n".getBytes());
            top.join();

            // Unlike a refresh, the status has no heading above the MBean's name.
            assertTrue(printed.toString(), printed.toString().contains("\n\n\nObjectName = " + name
                    + "\n\tBeing filled: true\tsize: 1/4 (25%)\twaiting(puts/takes): 0/0\tfails(empty/full): 0/0"
                    + "\telementsCount: 1\tname: top\n"));
        } finally {
            System.setIn(in);
            System.setOut(out);
            server.unregisterMBean(name);
            connector.stop();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}

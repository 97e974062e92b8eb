/*
 * Runs JMXTop against a real JMX connector. Before each test an RMI registry is started on a free
 * port, the platform MBean server is exposed through it, a JMX blocking queue holding one item is
 * registered, and System.in and System.out are redirected to a pipe and a buffer. Commands are
 * written to the pipe as a user would type them, and the printed text and the live threads show
 * the outcome. After restores the streams and takes down the MBean, the connector and the
 * registry.
 */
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JMXTopTest {

    /**
     * The original standard streams, kept so that After can put them back.
     */
    private final InputStream in = System.in;
    private final PrintStream out = System.out;
    private final PipedOutputStream commands = new PipedOutputStream();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int port;
    private Registry registry;
    private JMXConnectorServer connector;
    private ObjectName name;

    @Before
    public void publishAQueue() throws Exception {
        // The socket is opened only to learn a free port and is closed at once, so that the
        // registry can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        registry = LocateRegistry.createRegistry(port);
        final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        connector = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), null, server);
        connector.start();
        name = new ObjectName("com.quaravo.distribucion:type=JMXBlockingQueue,name=top");
        // Capacity 4 with one item gives the size 1/4 (25%) and the elementsCount 1 expected in
        // the status line.
        final BlockingQueue<String> queue = new JMXBlockingQueueFactory<String>().createQueue("top", 4);
        queue.put("a");
        server.registerMBean(queue, name);
        System.setIn(new PipedInputStream(commands));
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void unpublish() throws Exception {
        System.setIn(in);
        System.setOut(out);
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
        connector.stop();
        // Forcing the unexport frees the registry's port even while calls are still in progress.
        UnicastRemoteObject.unexportObject(registry, true);
    }

    /** Runs JMXTop on its own thread, as main does, and waits for its first refresh. */
    private Thread startTop() throws Exception {
        final Thread top = new Thread() {
            @Override
            public void run() {
                new JMXTop().run("localhost:" + port);
            }
        };
        top.start();
        // s1 is the first input JMXTop reads; the loop then polls the printed text until the
        // queue's name appears, which marks a first refresh.
        commands.write("s1\n".getBytes());
        while (!printed.toString().contains("name: top")) {
            Thread.sleep(50);
        }
        return top;
    }

    /**
     * True while any live thread has JMXTop.refresh on its stack; the tests use it to wait until
     * refreshing stops after JMXTop has returned.
     */
    private static boolean refreshing() {
        for (final StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (final StackTraceElement frame : stack) {
                if (frame.getClassName().equals(JMXTop.class.getName()) && frame.getMethodName().equals("refresh")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test(timeout = 30000)
    public void statusShowsTheLineOfEachQueueAndQuitEnds() throws Exception {
        final Thread top = startTop();
        commands.write("status\nquit\n".getBytes());
        top.join();

        // Unlike a refresh, the status has no heading above the MBean's name.
        assertTrue(printed.toString(), printed.toString().contains("\n\n\nObjectName = " + name
                + "\n\tBeing filled: true\tsize: 1/4 (25%)\twaiting(puts/takes): 0/0\tfails(empty/full): 0/0"
                + "\telementsCount: 1\tname: top\n"));
    }

    @Test(timeout = 30000)
    public void quitAfterPauseEndsTheRefreshToo() throws Exception {
        final Thread top = startTop();
        // Pausing and then sleeping lets the pause take hold before quit, so the test covers
        // ending from the paused state; the timeout fails the test if refresh never stops.
        commands.write("pause\n".getBytes());
        Thread.sleep(1500);
        commands.write("quit\n".getBytes());
        top.join();

        while (refreshing()) {
            Thread.sleep(50);
        }
    }

    @Test(timeout = 30000)
    public void theEndOfTheCommandsEndsJMXTop() throws Exception {
        final Thread top = startTop();
        // Closing the pipe gives JMXTop end of input instead of a command.
        commands.close();
        top.join();

        while (refreshing()) {
            Thread.sleep(50);
        }
    }
}

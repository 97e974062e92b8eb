package com.quaravo.distribucion.commons.example;

import com.quaravo.distribucion.commons.base.queue.BlockingQueue;
import com.quaravo.distribucion.commons.base.queue.jmx.JMXBlockingQueueFactory;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Application for JMXTop to watch: it publishes a JMXBlockingQueue over JMX RMI on the given port
 * and keeps moving items through it until it is stopped.
 * <p>
 * Usage: QueueExample &lt;port&gt;, and then JMXTop localhost:&lt;port&gt;
 */
public final class QueueExample {

	private static final int QUEUE_SIZE = 100;

	/** The producer puts faster than the consumer takes, so the queue fills up and then stays full. */
	private static final long PUT_PAUSE = 100;
	private static final long TAKE_PAUSE = 150;

	private QueueExample() {
	}

	public static void main(final String[] args) throws Exception {
		final int port = Integer.parseInt(args[0]);

		// JMXTop connects to service:jmx:rmi:///jndi/rmi://localhost:<port>/jmxrmi, so the connector
		// server is bound as "jmxrmi" in a registry on that port.
		LocateRegistry.createRegistry(port);
		final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), null, server).start();

		// The queue registers itself as the listener of its inner queue, so its full and empty
		// counters move. JMXTop shows only the MBeans whose name starts with "com.quaravo".
		final BlockingQueue<Integer> queue = new JMXBlockingQueueFactory<Integer>().createQueue("example", QUEUE_SIZE);
		server.registerMBean(queue, new ObjectName("com.quaravo.distribucion:type=JMXBlockingQueue,name=example"));

		new Thread("producer") {
			@Override
			public void run() {
				for (int i = 0; true; i++) {
					queue.put(i);
					pause(PUT_PAUSE);
				}
			}
		}.start();
		new Thread("consumer") {
			@Override
			public void run() {
				while (queue.take() != null) {
					pause(TAKE_PAUSE);
				}
			}
		}.start();
		System.out.println("Queue 'example' published on port " + port);
	}

	private static void pause(final long millis) {
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

package com.quaravo.distribucion.commons.base.jmx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Command similar to UNIX TOP command but reports the content of the MBeans of
 * an application running in another JVM using JMX.
 */
public class JMXTop {

    /** Default refresh interval 10 seconds. */
    private static final int DEFAULT_INTERVAL = 10 * 1000;

    /** Values below this are taken as seconds. */
    private static final int MIN_INTERVAL = 1 * 1000;

    /** Keeps the last status of each queried MBean, written by the refresh and read by the commands */
    private final Map<ObjectName, String> statusMap = new ConcurrentHashMap<ObjectName, String>();

    /**
     * In milliseconds. Zero makes the refresh wait until a command wakes it.
     */
    private int interval = DEFAULT_INTERVAL;
    private final Object monitor = new Object();
    private boolean pause = false;
    private boolean execute = true;

    /**
     * Set refresh interval.
     * 
     * @param interval
     *            Interval in milliseconds, or in seconds if below 1000.
     */
    private void setInterval(final int interval) {
	// For example, 5 becomes 5000 ms, while values of 1000 and above are kept as they are. So one
	// second can be given as 1 or as 1000.
	this.interval = (interval < MIN_INTERVAL) ? (interval * 1000) : interval;
	// Cuts the current wait short so the new interval applies at once.
	this.wakeup();
    }

    /**
     * Set in pause mode, no refresh is done, until continue is called.
     */
    private void setPause() {
	this.pause = true;
    }

    /**
     * Set in continue mode, after a pause the MBeans status is refreshed every
     * time interval.
     */
    private void setContinue() {
	this.pause = false;
	this.wakeup();
    }

    /***
     * Stop execution.
     */
    private void quit() {
	this.execute = false;
	// Wakes the refresh loop so it sees execute as false without waiting out the interval.
	this.wakeup();
    }

    /**
     * Wake-up refresh thread to refresh MBean status.
     */
    private void wakeup() {
	synchronized (this.monitor) {
	    this.monitor.notifyAll();
	}
    }

    /**
     * Refresh the status of all queried MBeans.
     * 
     * @param uri
     *            URI of the platform to query.
     * @param mbsc
     *            MBeanServerConnection to query.
     * @throws Exception
     */
    private void refresh(final String uri, final MBeanServerConnection mbsc) throws Exception {
	// A do-while, so at least one refresh runs even if quit was already requested.
	do {
	    synchronized (this.monitor) {
		// A loop rather than an if, so a wakeup from another command or a spurious wakeup does not
		// end the pause.
		while (this.pause) {
		    // A quit while paused ends this thread too, so it does not outlive the command loop.
		    if (!this.execute) {
			return;
		    }
		    this.monitor.wait();
		}
	    }

	    String[] domains = mbsc.getDomains();

	    Arrays.sort(domains);

	    StringBuilder builder = new StringBuilder();
	    builder.append("\nQuery MBeanServer MBeans @ ").append(uri).append(" - ").append(new Date());
	    builder.append("\n====================================================================================");

	    // TreeSet orders the names, so MBeans are printed in the same order on every refresh.
	    Set<ObjectName> names = new TreeSet<ObjectName>(mbsc.queryNames(null, null));

	    boolean exists = false;

	    for (ObjectName name : names) {
		// Only MBeans whose canonical name starts with this prefix are reported.
		if (name.getCanonicalName().startsWith("com.quaravo")) {
		    exists = true;
		    MBeanInfo mbeanInfo = mbsc.getMBeanInfo(name);
		    StandardMBeanFormatter formatter = null;
		    try {
			// The formatter class must be on this JVM's classpath and have a public no-argument
			// constructor. If loading fails, the message is printed and the sorted default listing
			// is used instead.
			Object obj = Class.forName(mbeanInfo.getClassName() + "MBeanFormatter").newInstance();
			if (obj instanceof StandardMBeanFormatter) {
			    formatter = (StandardMBeanFormatter) obj;
			}
		    } catch (RuntimeException e) {
			System.err.println(e.getMessage());
		    } catch (Exception e) {
			System.err.println(e.getMessage());
		    }

		    List<MBeanAttributeInfo> attributes = Arrays.asList(mbeanInfo.getAttributes());

		    builder.append("\n\nObjectName = ").append(name).append("\n");
		    if (formatter == null) {

			// Sort the attributes according their name.
			Collections.sort(attributes, new Comparator<MBeanAttributeInfo>() {

			    @Override
			    public int compare(MBeanAttributeInfo o1, MBeanAttributeInfo o2) {
				return o1.getName().compareTo(o2.getName());
			    }

			});

			StringBuilder mbeanBuilder = new StringBuilder();
			for (MBeanAttributeInfo info : attributes) {
			    mbeanBuilder.append("\t").append(info.getName()).append("=")
				    .append(mbsc.getAttribute(name, info.getName()));
			}
			builder.append(mbeanBuilder.toString());
			statusMap.put(name, mbeanBuilder.toString());
		    } else {
			Map<String, Object> parameters = new HashMap<String, Object>();
			for (MBeanAttributeInfo info : attributes) {
			    // Attribute names that map to the same key overwrite each other, and the last one
			    // read wins.
			    String key = formatter.getKey(info.getName());
			    Object value = mbsc.getAttribute(name, info.getName());
			    parameters.put(key, value);
			}
			String description = formatter.format(parameters);
			statusMap.put(name, description);
			// Indents every continuation line of a multi-line description.
			builder.append("\t").append(description.replaceAll("\n", "\n\t"));
		    }
		}
	    }

	    // Nothing is printed when no matching MBean exists.
	    if (exists) {
		System.out.println(builder);
	    }

	    synchronized (this.monitor) {
		// Returns early when setInterval, setContinue or quit calls wakeup.
		this.monitor.wait(this.interval);
	    }

	} while (this.execute);
    }

    /**
     * Print command help.
     */
    private void showHelp() {
	StringBuilder builder = new StringBuilder();
	builder.append("Commands:");
	builder.append("\n\tclear    - ");
	builder.append("\n\tpause    - ");
	builder.append("\n\tcontinue - ");
	builder.append("\n\ts<time>  - ");
	builder.append("\n\tstatus   - ");
	builder.append("\n\thelp     - ");
	builder.append("\n\tquit     - ");
	System.out.println(builder);
    }

    /**
     * Start refresh MBean status thread using the specified platform URL. Read
     * commands to control JMXTop interactively.
     * 
     * @param uri
     *            URI of the platform to query.
     */
    public final void run(final String uri) {
	JMXConnector jmxc = null;

	try {
	    String url = "service:jmx:rmi:///jndi/rmi://" + uri + "/jmxrmi";

	    System.out.println("Connecting to: " + url);

	    JMXServiceURL u = new JMXServiceURL(url);
	    jmxc = JMXConnectorFactory.connect(u);

	    final MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();

	    // Refresh runs on its own thread so that reading commands from standard input never blocks
	    // it.
	    Thread t = new Thread() {

		@Override
		public final void run() {
		    try {
			refresh(uri, mbsc);
		    } catch (Exception e) {
			System.err.println(e.getMessage());
		    }
		}

	    };
	    t.start();

	    InputStreamReader isr = new InputStreamReader(System.in);
	    BufferedReader br = new BufferedReader(isr);
	    String command = null;

	    do {
		command = br.readLine();

		if (command != null) {
		    // Commands are trimmed and lowercased before matching.
		    command = command.trim().toLowerCase();

		    if (command.equalsIgnoreCase("quit")) {
			this.quit();
		    } else if (command.equalsIgnoreCase("clear")) {
			// Forgets only the stored status, and the next refresh fills it again.
			this.statusMap.clear();
		    } else if (command.equalsIgnoreCase("pause")) {
			this.setPause();
		    } else if (command.equalsIgnoreCase("continue")) {
			this.setContinue();
		    } else if (command.equalsIgnoreCase("help")) {
			this.showHelp();
		    } else if (command.equalsIgnoreCase("status")) {
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<ObjectName, String> entry : this.statusMap.entrySet()) {
			    builder.append("\n\nObjectName = ").append(entry.getKey()).append("\n");
			    builder.append("\t").append(entry.getValue().replaceAll("\n", "\n\t"));
			}
			System.out.println(builder);
		    } else if (command.startsWith("s")) {
			try {
			    // "s30" sets 30 seconds. A bare "s" or a non-numeric suffix throws
			    // NumberFormatException and leaves the interval unchanged.
			    this.setInterval(Integer.valueOf(command.substring(1)));
			} catch (NumberFormatException e) {
			    System.err.println(e.getMessage());
			}
		    }
		} else {
		    // End of standard input, as with piped commands: no more commands can come.
		    this.quit();
		}
	    } while (this.execute);
	} catch (RuntimeException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // Closed whether the command loop ends normally or fails.
	    if (jmxc != null) {
		try {
		    jmxc.close();
		} catch (IOException e) {
		    System.err.println("Error closing JMX connection: " + e.getMessage());
		}
	    }
	}

    }

    public static void main(final String[] args) {
	try {
	    JMXTop top = new JMXTop();

	    if (args.length < 1) {
		System.err.println("Usage: JMXTop <hostname>:<port> [interval]");
		return;
	    }

	    String uri = args[0];

	    if (args.length >= 2) {
		try {
		    // Follows the same rule as the s command: values below 1000 are taken as seconds.
		    top.setInterval(Integer.valueOf(args[1]));
		} catch (NumberFormatException e) {
		    System.err.println(e.getMessage());
		}
	    }

	    top.run(uri);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}

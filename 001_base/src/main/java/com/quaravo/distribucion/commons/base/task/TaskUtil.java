package com.quaravo.distribucion.commons.base.task;

import com.quaravo.distribucion.commons.base.task.context.AppNameTaskNameContextHolder;
import com.quaravo.distribucion.commons.base.task.context.AppVersionTaskNameContextHolder;

import java.util.Random;

public final class TaskUtil {

	/**
	 * <p>
	 * Thread name prefix for ITX threads
	 * </p>
	 */
	public static final String PREFIX_NAME = "ITX-";

	private TaskUtil() {
	}

	/**
	 * <p>
	 * Add prefix to thread name of ITX threads
	 * </p>
	 * 
	 * @param name
	 *            threadName
	 * @return <p>
	 *         String thread, composed by the current application Id and version + the concrete task thread
	 *         </p>
	 */
	public static String processTaskName(String name) {
		// Example: with app id "app_E12.345", version "1.0" and name "job", this gives
		// "ITX-Thread- app_E12.345_1.0: job". A missing id or version appears as an empty string.
		return new StringBuilder(PREFIX_NAME).append("Thread- ").append(AppNameTaskNameContextHolder.get()).append("_").append(AppVersionTaskNameContextHolder.get()).append(": ").append(name).toString();
	}

	/**
	 * <p>
	 * Remove prefix to main thread name, converting in main Thread name
	 * </p>
	 * 
	 * @param name
	 *            [PREFIX_NAME]name
	 * @return <p>
	 *         String main thread name
	 *         </p>
	 */
	public static String processCurrentThreadName(String name) {
		// Every occurrence of the prefix is removed, not only a leading one.
		return name.replace(PREFIX_NAME, "");
	}

	private static String buildTaskName(String appId, Thread thrdSrc) {
		StringBuilder stringBuilder = new StringBuilder(appId);

		long tId = thrdSrc.getId();

		Random random = new Random();
		// Draws a value from 0 to 9999. Example: app id "app", thread id 12 and draw 345 give
		// "app_E12.345".
		int rnd = random.nextInt(10000);

		stringBuilder.append("_E").append(tId).append(".").append(rnd);
		return stringBuilder.toString();
	}

	/**
	 * Both holders are set on the calling thread, while the name is changed on the given thread.
	 * The returned original name is meant for clearThreadName.
	 */
	public static String processMainThreadName(String projectVersion, String appId, Thread mainThread) {
		AppVersionTaskNameContextHolder.set(projectVersion);
		String mainThreadName = mainThread.getName();

		AppNameTaskNameContextHolder.set(buildTaskName(appId, mainThread));
		mainThread.setName(processTaskName(mainThreadName));

		return mainThreadName;
	}

	public static void clearThreadName(Thread mainThread, String mainThreadName) {
		mainThread.setName(mainThreadName);

		AppVersionTaskNameContextHolder.clear();
		AppNameTaskNameContextHolder.clear();
	}
}

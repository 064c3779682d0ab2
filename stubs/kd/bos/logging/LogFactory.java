// Stand-in of the platform: logs to standard error.
package kd.bos.logging;

public class LogFactory {
	public static Log getLog(Class<?> type) {
		return message -> System.err.println(type.getName() + ": " + message);
	}
}

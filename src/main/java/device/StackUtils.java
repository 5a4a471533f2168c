/*
 * Returns the method name at position index + 1 of the current thread's stack trace.
 */
package device;

public class StackUtils {

    public static String getCallerMethodName(int index) {

        return Thread.currentThread().getStackTrace()[index + 1].getMethodName();

    }

}

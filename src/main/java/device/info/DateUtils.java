/*
 * Reports the current time and whether a millisecond timestamp is less than a given number of
 * seconds old.
 */
package device.info;

import java.util.Date;

public class DateUtils {

    public static Date now(){
        return new Date();
    }

    public static boolean isWithinSeconds(long  unixTime, long seconds){
        long diff = now().getTime() - unixTime;
        return (diff < (seconds * 1000));
    }
}

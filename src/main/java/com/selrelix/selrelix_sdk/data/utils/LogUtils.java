package com.selrelix.selrelix_sdk.data.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each call writes four separate lines under DID_TAG. Calls from several threads can interleave
 * them.
 */
public class LogUtils {

    public static final String DID_TAG = "--DID";

    /**
     * This method informs you with specific message and message priority that a specific class and method have error.
     * <p>
     * You can choose between these options:
     * IMPORTANT_AND_URGENT("A"),
     * IMPORTANT_AND_NOT_URGENT("B"),
     * NOT_IMPORTANT_AND_URGENT("C"),
     * NOT_IMPORTANT_NOT_URGENT("D");
     */

    public static void logErrorWithPriority(final String className, final String methodName, final String message, LogMessagePriority priority) {

        Date date = Calendar.getInstance().getTime();
        // A new formatter on each call keeps the non-thread-safe SimpleDateFormat unshared.
        // ENGLISH fixes the zone name text, and "yyy" still prints the full year.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z", Locale.ENGLISH);
        String strDate = dateFormat.format(date);

        Log.e(DID_TAG, "Date          : " + strDate);
        Log.e(DID_TAG, "Class & method: " + className + "." + methodName);
        Log.e(DID_TAG, "Message       : " + message);
        Log.e(DID_TAG, "Priority      : " + priority.getMessage());
    }

    /**
     * This method informs you with specific message and message priority that a specific class and method have warning.
     * <p>
     * You can choose between these options:
     * IMPORTANT_AND_URGENT("A"),
     * IMPORTANT_AND_NOT_URGENT("B"),
     * NOT_IMPORTANT_AND_URGENT("C"),
     * NOT_IMPORTANT_NOT_URGENT("D");
     */

    public static void logWarningWithPriority(final String className, final String methodName, final String message, LogMessagePriority priority) {

        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z", Locale.ENGLISH);
        String strDate = dateFormat.format(date);

        Log.w(DID_TAG, "Date          : " + strDate);
        Log.w(DID_TAG, "Class & method: " + className + "." + methodName);
        Log.w(DID_TAG, "Message       : " + message);
        Log.w(DID_TAG, "Priority      : " + priority.getMessage());
    }
}

/*
 * Reads the calls file line by line. Each line is split into a method name and an optional
 * argument, and every public method of UnityPlayerActivity with that name and a matching parameter
 * count is invoked with a String, or with a comma-split String[]. After each call the main looper
 * is drained, log lines not printed before are shown for four tags, and the call's outcome
 * follows. Static fields are not reset here, unlike in ActivityCase.
 */
package com.elmelix.ttageo.google;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test (the plain test run leaves it out): launches UnityPlayerActivity under
 * Robolectric and plays Unity's part. Each line of the calls file (-Dcalls=path, by default
 * examples/calls.txt) names a public method of the activity and its argument, if any; after each
 * call the main looper runs, and the log of the plug-in, the stand-ins and what Unity received is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {
    /**
     * Only lines under these tags are printed, so system and framework log noise stays out.
     */
    private static final List<String> TAGS = Arrays.asList("leji", "Unity", "PangSdk", "AdBrixRm");
    /**
     * Index of the first log entry not yet printed. It only grows, so each entry is printed once,
     * as long as ShadowLog is never cleared during the run.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        System.out.println("> launch UnityPlayerActivity");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        printLog();
        // The default path is resolved against the working directory of the test run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // A limit of 2 keeps the argument whole, even if it has spaces. For example, RoleInfo
            // {"serverName":"S1", "roleName":"Hero"} splits into the name and the full JSON.
            String[] call = line.trim().split(" ", 2);
            String outcome = "no such method";
            for (Method method : UnityPlayerActivity.class.getMethods()) {
                // A line without an argument matches only methods without parameters, and a line
                // with one matches only one-parameter methods. Every overload that matches is
                // invoked, and the last outcome is kept.
                if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
                    outcome = invoke(activity, method, call);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            printLog();
            // The outcome is null for void or null results, so nothing extra is printed. "no such
            // method" is printed when no method matched.
            if (outcome != null) {
                System.out.println("  " + outcome);
            }
        }
    }

    private static String invoke(UnityPlayerActivity activity, Method method, String[] call) throws Exception {
        try {
            if (call.length == 1) {
                return result(method.invoke(activity));
            }
            // For a String[] parameter, as in RequestPermissions, "a,b" becomes {"a","b"}. The
            // cast to Object passes the array as the single argument instead of spreading it over
            // invoke's varargs.
            boolean many = method.getParameterTypes()[0] == String[].class;
            return result(method.invoke(activity, many ? (Object) call[1].split(",") : call[1]));
        } catch (InvocationTargetException e) {
            return "threw " + e.getCause();
        }
    }

    private static String result(Object value) {
        return value == null ? null : "returned " + value;
    }

    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (TAGS.contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
    }
}

/*
 * Base for the Robolectric tests that need a running UnityPlayerActivity. Before each test, launch
 * resets the singletons and the UnityAndroidHelper statics by reflection and only then builds the
 * activity, so its start sees unset state and not what an earlier test left. The helpers let
 * subclasses drain the main looper, read log lines per tag, and pick out the messages addressed to
 * _PlatformManager.
 */
package com.elmelix.ttageo.google;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pangsky.sdk.PangSdk;
import com.pangsky.sdk.billing.PurchaseManager;
import com.pangsky.sdk.login.LoginManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Launches UnityPlayerActivity as Android does, in a fresh process state, and reads the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityCase {
    /**
     * Kept so that subclasses can drive later lifecycle steps on the same activity, such as pause,
     * stop and destroy.
     */
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void launch() throws Exception {
        // Robolectric keeps static fields between tests; a new process starts without them.
        set(PangSdk.class, "instance", null);
        set(LoginManager.class, "instance", null);
        set(PurchaseManager.class, "instance", null);
        set(UnityAndroidHelper.class, "isInit", false);
        set(UnityAndroidHelper.class, "BatteryValue", -1f);
        set(UnityAndroidHelper.class, "screenBrightness", -1);
        // setup runs create, start and resume, so the activity is fully started before any test
        // body runs.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Works only for static fields: Field.set ignores the null receiver for a static field and
     * throws for an instance field.
     */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so work that the activity posts has happened
        // before the assertions read the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of one tag, oldest first. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Unity's "_PlatformManager" received: "Method text". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        for (String message : log("Unity")) {
            // Other lines under the Unity tag, such as lifecycle calls, are dropped. For example,
            // "UnitySendMessage _PlatformManager OnLogoutCallBack success" becomes
            // "OnLogoutCallBack success".
            if (message.startsWith("UnitySendMessage _PlatformManager ")) {
                messages.add(message.substring("UnitySendMessage _PlatformManager ".length()));
            }
        }
        return messages;
    }
}

/*
 * Checks UnityAndroidHelper on a launched activity: asset lookup in the APK, emulator detection
 * and the model text from Build, the MAC address from WifiManager, the battery level from the last
 * ACTION_BATTERY_CHANGED broadcast, and window brightness. The later tests cover the cached asset
 * answers, the -1 battery value before any broadcast, and the refusal of an unchanged brightness.
 * They rely on ActivityCase resetting isInit, BatteryValue and screenBrightness before each
 * launch.
 */
package com.elmelix.ttageo.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

public class UnityAndroidHelperTest extends ActivityCase {

    @Test
    public void assetsThatTheApkHoldsExist() {
        assertTrue(UnityAndroidHelper.isFileExists("present.txt"));
        assertFalse(UnityAndroidHelper.isFileExists("absent.txt"));
    }

    @Test
    public void deviceInfoComesFromBuildAndWifi() {
        // Robolectric's default fingerprint is not taken for an emulator, while the generic
        // sdk_gphone fingerprint set next is.
        assertFalse(UnityAndroidHelper.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(UnityAndroidHelper.isEmulator());
        ShadowBuild.setModel("Pixel 5");
        ShadowBuild.setVersionRelease("11");
        // The model and the release are joined as model|android plus the release, so "Pixel 5" and
        // "11" give "Pixel 5|android11".
        assertEquals("Pixel 5|android11", UnityAndroidHelper.getModel());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("aa:bb:cc:dd:ee:ff", UnityAndroidHelper.getLocalMacAddress());
    }

    @Test
    public void batteryIsTheLevelOfTheLastBroadcast() {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();
        // Level 45 of scale 100 gives 0.45, so the stored value is level divided by scale.
        assertEquals(0.45f, UnityAndroidHelper.getBatteryValue(), 0.0001f);
    }

    @Test
    public void brightnessSetsTheWindow() {
        assertTrue(UnityAndroidHelper.setScreenBrightness(128));
        idle();
        // The value is on a 0–255 scale: 128 becomes 128/255, about 0.502, in the window
        // attributes, and only after the looper has run.
        assertEquals(128f / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    // The branches that the jobs rest on.

    @Test
    public void anAnswerIsCachedPerPath() throws Exception {
        assertTrue(UnityAndroidHelper.isFileExists("present.txt"));
        set(UnityAndroidHelper.class, "sAssetManager", null);
        // With sAssetManager cleared, present.txt is still found, so the earlier answer is reused
        // per path. other.txt, never asked before, gives false.
        assertTrue(UnityAndroidHelper.isFileExists("present.txt"));
        assertFalse(UnityAndroidHelper.isFileExists("other.txt"));
    }

    @Test
    public void batteryIsMinusOneBeforeAnyBroadcast() {
        // Exactly -1, the value that the reset sets, because no broadcast has arrived yet.
        assertEquals(-1f, UnityAndroidHelper.getBatteryValue(), 0f);
    }

    @Test
    public void theSameBrightnessAgainIsRefused() {
        UnityAndroidHelper.setScreenBrightness(128);
        // A second call with the value already set returns false.
        assertFalse(UnityAndroidHelper.setScreenBrightness(128));
    }
}

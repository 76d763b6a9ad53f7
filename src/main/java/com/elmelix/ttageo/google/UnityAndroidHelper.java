/*
 * Keeps device facts and settings in static state behind static methods. init must run first with
 * the host activity. It stores the activity and its AssetManager, registers a receiver that keeps
 * BatteryValue current, and ignores repeat calls. isFileExists answers from a per-path cache
 * before it opens the asset. setScreenBrightness and getLocalMacAddress use the stored activity,
 * so both need init to have run.
 */
package com.elmelix.ttageo.google;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * @Description 提供android特定api给unity平台调用
 **/
public class UnityAndroidHelper {

	private static Activity sActivity;
	private static Hashtable<String, Boolean> mFileTable = new Hashtable<String, Boolean>();
	private static AssetManager sAssetManager;
	private static float BatteryValue = -1;

	private static boolean isInit = false;
	/**
	 * A non-Activity argument throws ClassCastException at this cast.
	 */
	public static void init(Object activity){
		if(!isInit){
			sActivity = (Activity)activity;
			sAssetManager = sActivity.getAssets();
			// BatteryBroadcastReceiver is a non-static inner class, so a throwaway
			// UnityAndroidHelper instance is created to own it.
			sActivity.registerReceiver(new UnityAndroidHelper().new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			isInit = true;
		}
	}

	/**
	 * @Description 验证资源文件是否存在
     */
	public static boolean isFileExists(String filePath)
	{
		// A cached answer, true or false, is returned without opening the asset again.
		if( mFileTable.containsKey(filePath) ) {
			return mFileTable.get(filePath);
		}

		boolean exists = true;
		// Before init there is no AssetManager, so the answer is false and nothing is cached; the
		// same path is checked again once init has run.
		if( sAssetManager != null ) {
			try {
				InputStream f = sAssetManager.open( filePath );
				try {
					mFileTable.put(filePath,true );
					f.close();
				} catch (Exception e) {
					// 已打开但关闭失败：记为不存在，本次仍返回true
					mFileTable.put( filePath,false );
				}
			} catch (Exception e) {
				exists = false;
				mFileTable.put( filePath,false );
			}
		}
		else {
			exists = false;
		}
		return exists;
	}

	/**
	 * @Description 检验是否是模拟器 true为模拟器，false为真机
     */
	public static boolean isEmulator(){
		// True if any one of these build markers matches.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	private static int screenBrightness = -1;
	/**
	 *  设置手机屏幕亮度：
	 *  0-255：通过window.setAttributes设置
	 */
	public static boolean setScreenBrightness(int brightness) {
		// Asking for the last requested value again returns false and posts nothing; the first
		// call always posts unless it passes -1, the initial value.
		if( screenBrightness == brightness ) {
			return false;
		}
		else {
			screenBrightness = brightness;
		}
		// Window attributes must be changed on the UI thread, so the update is posted to the main
		// looper.
		Handler handler = new Handler(sActivity.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams windowLp = sActivity.getWindow().getAttributes();
				// Maps 0-255 onto the window's 0-1 range, so 128 becomes about 0.502; the static
				// field is read when the runnable runs, so the newest requested value is the one
				// applied.
				windowLp.screenBrightness = screenBrightness * (1f / 255f);
				sActivity.getWindow().setAttributes(windowLp);
			}
		});
		return true;
	}

	/**
	 * 获取mac地址
	 * @return string地址
     */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取设备信息
	 * @return 设备型号和版本
     */
	public static String getModel(){
		// For example, model X1 on release 10 gives "X1|android10".
		return Build.MODEL + "|android"+Build.VERSION.RELEASE;
	}

    /**
     * 获取手机电量
     * @return 当前电量
     */
	public static float getBatteryValue(){
		// A fraction, not a percentage: level 45 of scale 100 gives 0.45. The value stays -1 until
		// the receiver first runs.
		return BatteryValue;
	}

	public static int getCPUMaxFreqKHz() {
		return 0;
	}

	class BatteryBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 电池状态发生变化
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Missing extras default to level 0 and scale 100, which gives 0.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				UnityAndroidHelper.BatteryValue = (float) level / scale;
			}
		}
	}
}

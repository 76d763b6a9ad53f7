/*
 * Hosts the Unity player as the whole window and connects it to the platform SDK bridge. onCreate
 * builds the UnityPlayer and adds a full-screen logo image to it, which stays until HideSplash
 * removes it. onCreate then creates the KrSDKBridge that the account, payment, channel and
 * analytics methods call, so those methods need onCreate to have finished. Replies go back to
 * Unity through UnitySendMessage to the _PlatformManager object. Pause, resume, destroy, focus,
 * configuration, low-memory and input events are passed on to the player.
 */
package com.elmelix.ttageo.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.igaworks.v2.core.AdBrixRm;
import com.pangsky.sdk.PangSdk;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;
    /**
     * Set to null once HideSplash has run.
     */
    private ImageView      bgView;      // loading & company view
    /**
     * Created at the end of onCreate; the SDK methods below delegate to it.
     */
    private KrSDKBridge krSDKBridge;      
    
    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	//	adbrix RM setup
        AdBrixRm.setEventUploadCountInterval(AdBrixRm.AdBrixEventUploadCountInterval.MIN); // 1개 단위로 업로드를 설정
        
        // Must come before setContentView, so it runs at the start of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 화면이 꺼지지 않게하기
        try {
            getWindow().getDecorView().setKeepScreenOn(true);
        } catch (Exception e) {}
        
        // Requests a 32-bit window surface without an alpha channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        
        // platform init
        UnityAndroidHelper.init(this);

        LSLog.d("leji", " UnityAndroidHelper.init()==");

        // 手机的虚拟按键处理
		hideBottomUIMenu();
        // get screen width height from android sdk
        DisplayMetrics dm = getResources().getDisplayMetrics(); 
        // Full display size in pixels, used to size the logo view inside the player.
        int realWidth = dm.widthPixels; 
        int realHeight = dm.heightPixels; 
        
        mUnityPlayer = new UnityPlayer(this);
        
        // create a view to provide some instantaneous feedback
        try {
            // Any exception while building the logo is only logged, and startup continues without
            // it.
            bgView = new ImageView(UnityPlayer.currentActivity);
            
            // add company logo
            int resid = getResources().getIdentifier("company", "drawable", getPackageName());
            bgView.setImageResource(resid);
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
            mUnityPlayer.addView(bgView, realWidth, realHeight);  
        } catch (Exception e) {
            LSLog.e("leji", "create bgview error");
        }
        
        // The player, with the logo already added, becomes the whole content view, and taking
        // focus lets it receive key events.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        krSDKBridge = new KrSDKBridge();
        krSDKBridge.SetActivity(this,getPackageName(),savedInstanceState); 

    }
    
	/**
	 * API 12-18 hide the navigation and status bars. From API 19 the sticky immersive flag also
	 * lets a swipe show the bars only briefly. Below API 12 nothing changes.
	 */
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
    
    // 移除启动画面
    public void HideSplash() {
        // View changes must run on the UI thread, so the removal is posted and HideSplash can be
        // called from any thread.
        Handler mainTaskQueue = new Handler(this.getMainLooper());	// post the view's visibility change as a runnable
        mainTaskQueue.post(new Runnable() {
               public void run() {
                   mUnityPlayer.removeView(bgView);
                   bgView = null;
               }
        });
    }

    public void GetPushFlagNight(){    
        // The answer goes to Unity as a message rather than a return value, carrying the string
        // form of the SDK's night push flag.
        sendMessageToUnity("GetPushFlagNight", String.valueOf(PangSdk.getInstance().getPushFlagNight()));
    }
    
    public void Pushy(String flag){
        krSDKBridge.Pushy(flag);
        LSLog.e("leji", "Pushy"+flag);
    }
    
    public void Login() {
        krSDKBridge.Login();
        LSLog.e("leji", "Login");
    }
    
    public void Logout() {
    	LSLog.e("leji", "Logout");
    	krSDKBridge.Logout();
    	// Logout, Exit and ChangeAccount each end by calling ToChannel; ChangeAccountNoToChannel
    	// is the variant without it.
    	ToChannel();
    }
    
    public void ServiceCenter() {
    	LSLog.e("leji", "ServiceCenter");
    	krSDKBridge.ServiceCenter();
    }
    
    public void Consume(final String StrJsonSend) {
    	LSLog.e("leji", "Consume"+StrJsonSend);
    	krSDKBridge.Consume(StrJsonSend);
    }

    public void Pay(final String StrJsonSend) {

        LSLog.e("leji", "Consume"+StrJsonSend);
        krSDKBridge.Pay(StrJsonSend);
    }
    
    public void GoChannel(final String channel) {
    	LSLog.e("leji", "GoChannel"+channel);
    	krSDKBridge.GoChannel(channel);
    }
    public void ToChannel() { 
    	LSLog.e("leji", "ToChannel");
    	krSDKBridge.ToChannel();
    }
    
    public void Exit() {
    	LSLog.e("leji", "Exit");
    	krSDKBridge.Exit();
    	ToChannel();
    }
    
    public void ChangeAccount() {
    	LSLog.e("leji", "ChangeAccount");
    	krSDKBridge.ChangeAccount();
    	ToChannel();
    }
    public void ChangeAccountNoToChannel(){
        LSLog.e("leji", "ChangeAccount");
        krSDKBridge.ChangeAccount();
    }
    
    // show naver cafe
    public void ShowNaverCafe(){
    	LSLog.e("leji", "ShowNaverCafe");
    	krSDKBridge.ShowNaverCafe();
    }
    
    // 玩家信息,例如升级，组队
    public void RoleInfo(final String StrJsonSend) {
    	LSLog.e("leji", "RoleInfo"+StrJsonSend);
    	krSDKBridge.RoleInfo( StrJsonSend);
    }
    public void LevelUp(final String level) {
    	LSLog.e("leji", "LevelUp"+level);
    	krSDKBridge.LevelUp( level);
    }
    
    // unity send message to platform
	private static void sendMessageToUnity(String MethodName, String message) {
		// Targets the Unity GameObject named _PlatformManager and calls its method MethodName with
		// message as the single string argument.
		UnityPlayer.UnitySendMessage("_PlatformManager", MethodName, message);
	}

    public void GetAndroidSDK(String StrJsonSend) {
        LSLog.e("leji","StartSDK  google");
        // The argument is ignored; the reply is always StartSDK with "google".
        sendMessageToUnity("StartSDK", "google");
    }
    public void GetSDKName() {

    }

    // adbrixrm
    public void AdBrixRmlogin(final String id) {
    	krSDKBridge.AdBrixRmlogin(id);
    }
    
    public void AdBrixRmLogout() {
    	LSLog.e("leji", "AdBrixRmLogout");
    	krSDKBridge.AdBrixRmLogout();
    }
    
    public void AdBrixPurchase(final String StrJsonSend) {
    	LSLog.e("leji", "AdBrixPurchase"+StrJsonSend);
    	krSDKBridge.AdBrixPurchase(StrJsonSend);
    }
    
    
    //   -------------  api 23 ----------------------
    public boolean CheckSelfPermission(final String permission)	{
		// True only when the permission is currently granted.
		if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
    }
    
    public void RequestPermission(final String permission) {
		// RequestPermission and RequestPermissions both use request code 1, so their results
		// cannot be told apart by code.
		ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }
    
    public void RequestPermissions(String[] permissions) {
		ActivityCompat.requestPermissions(this, permissions, 1);
    }
    
    // UnityPlayer.quit() is called in onDestroy to shut down the native code.
    @Override public void onStart()
    {
    	super.onStart();
    }
    
    @Override public void onRestart() 
    {
    	super.onRestart();
    }

    @Override public void onStop() { 
    	super.onStop(); 
    }
    
    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available through getIntent().
        setIntent(intent);        
    }
    
    @Override protected void onDestroy ()
    {
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // The player pauses after the activity's own pause, and onResume likewise resumes it after
        // super.
        mUnityPlayer.pause();
    }

    // this happens every time activity resumes (fx when alt-tabbing to activity from home screen)
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }
    
    // Notify Unity when the system is low on memory
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }
    
    // Forward critical memory trims to Unity as low memory
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Other trim levels are not passed to the player.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }
    
    @Override public void onConfigurationChanged(final Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    // if the event has action-multiple, inject it directly into the mUnityPlayer
    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. All other key events follow normal
        // dispatch and reach the player through onKeyDown and onKeyUp below.
        if (event.getAction()==KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)

    {
        // Only the default handling runs; results are not passed to the player or the bridge.
        super.onActivityResult(requestCode, resultCode, data);

    }
    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); } 
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}

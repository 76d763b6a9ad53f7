/*
 * Drives UnityPlayerActivity's public bridge methods as Unity would and checks the effects through
 * the logs: calls to the publisher SDK under PangSdk, analytics under AdBrixRm, and messages to
 * _PlatformManager through ActivityCase.unity. Each test starts on a freshly launched activity.
 * Most tests call a method, idle the main looper so posted work runs, then compare log lines. The
 * last group covers branches: a second login, the service centre while logged out, unpaid and
 * pending purchases, JSON missing a key, and bad LevelUp and Pushy arguments.
 */
package com.elmelix.ttageo.google;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pangsky.sdk.billing.PurchaseManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayerActivityTest extends ActivityCase {
    /**
     * Pay reads pid, payload and cur_game_server from this text, and they appear in the purchase
     * log line as "gold_100 order-7 s1".
     */
    private static final String PAY = "{\"pid\":\"gold_100\",\"payload\":\"order-7\",\"cur_game_server\":\"s1\"}";

    /**
     * Logs in, then clears the log, so the test sees only what its own calls produce.
     */
    private void login() {
        activity.Login();
        idle();
        ShadowLog.clear();
    }

    @Test
    public void launchShowsThePlayerUnderTheSplashAndSetsUpTheBridge() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player view is the first child of the content view, and the splash image is the
        // player's own first child.
        assertEquals(activity.mUnityPlayer, content.getChildAt(0));
        assertEquals(activity, UnityPlayer.currentActivity);
        ImageView splash = (ImageView) activity.mUnityPlayer.getChildAt(0);
        assertEquals(R.drawable.company, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // Launch logs the interval setting first, so later AdBrixRm lines start at index 1.
        assertEquals("setEventUploadCountInterval MIN", log("AdBrixRm").get(0));
        // During launch the SDK gets exactly the language and the login-state callback, and
        // nothing else.
        assertEquals(asList("setLanguage LanguageUtil.KO", "setLoginStateCallback"), log("PangSdk"));
        activity.Login();
        idle();
        assertTrue(unity().get(0).startsWith("OnLoginCallBack "));
    }

    @Test
    public void hideSplashRemovesIt() {
        activity.HideSplash();
        idle();
        // After HideSplash the player has no children left, so the splash was its only child.
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void lifeCycleAndInputReachThePlayer() {
        // Clearing here drops the launch lines, so only the lifecycle and input calls below are
        // counted.
        ShadowLog.clear();
        controller.pause().resume();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        // This KeyEvent carries a character string, and dispatchKeyEvent still returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0)));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (String message : log("Unity")) {
            // The first word of each Unity log line names the player method that was called.
            calls.add(message.split(" ")[0]);
        }
        // onLowMemory and TRIM_MEMORY_RUNNING_CRITICAL each give lowMemory, while
        // TRIM_MEMORY_UI_HIDDEN gives nothing. The five key and motion calls give five
        // injectEvent, and the final pause, stop and destroy give pause and quit, with nothing for
        // stop.
        assertEquals(asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged", "windowFocusChanged",
                "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent", "pause", "quit"), calls);
    }

    @Test
    public void loginSendsTheTokenToUnityAndSignsUpWithIt() throws Exception {
        activity.Login();
        idle();
        // The answer is JSON after the prefix, with Success, UserID (the package name) and Token.
        JSONObject answer = new JSONObject(unity().get(0).substring("OnLoginCallBack ".length()));
        assertEquals("success", answer.getString("Success"));
        assertEquals("com.elmelix.ttageo.google", answer.getString("UserID"));
        String token = answer.getString("Token");
        // The token that Unity receives is the same one that appears in PangSdk's login line.
        assertTrue(log("PangSdk").contains("login 7 token " + token));
        // The AdBrix signUp uses the token as its userid. It is the second AdBrixRm line, after
        // the launch line.
        assertTrue(log("AdBrixRm").get(1).startsWith("signUp UserId {\"userid\":\"" + token));
    }

    @Test
    public void logoutEndsTheSessionAndLeavesTheChannel() {
        login();
        activity.Logout();
        idle();
        // Logout hides the cafe, logs out and leaves the channel, in that order.
        assertEquals(asList("hideNaverCafe", "logout", "leaveChannel"), log("PangSdk"));
        assertEquals(singletonList("OnLogoutCallBack success"), unity());
        // Logging out also logs in to AdBrix with an empty id.
        assertEquals(singletonList("login "), log("AdBrixRm"));
    }

    @Test
    public void changeAccountLogsOutALoggedInUserThenLogsInAgain() {
        ShadowLog.clear();
        // The fresh activity is logged out, so ChangeAccount goes straight to login and still
        // leaves the channel.
        activity.ChangeAccount();
        idle();
        assertTrue(log("PangSdk").get(0).startsWith("login 7 token "));
        assertTrue(log("PangSdk").contains("leaveChannel"));
        ShadowLog.clear();
        // Now logged in, the NoToChannel variant logs out first and never leaves the channel.
        // Unity gets the logout answer before the login answer.
        activity.ChangeAccountNoToChannel();
        idle();
        List<String> pang = log("PangSdk");
        assertEquals(asList("hideNaverCafe", "logout"), pang.subList(0, 2));
        assertTrue(pang.get(2).startsWith("login 7 token "));
        assertFalse(pang.contains("leaveChannel"));
        assertEquals("OnLogoutCallBack success", unity().get(0));
        assertTrue(unity().get(1).startsWith("OnLoginCallBack "));
    }

    @Test
    public void paidPurchaseSendsItsKeyAndData() {
        PurchaseManager.getInstance().setPaidResult("{\"key\":\"k1\",\"data\":\"d1\"}");
        activity.Pay(PAY);
        idle();
        assertTrue(log("PangSdk").contains("purchase gold_100 order-7 s1"));
        // The paid result's key and data follow Success and UserID in the OnPayCallBack JSON.
        assertEquals(singletonList("OnPayCallBack {\"Success\":\"success\",\"UserID\":\"com.elmelix.ttageo.google\","
                + "\"key\":\"k1\",\"data\":\"d1\"}"), unity());
    }

    @Test
    public void consumeSendsTheProductBack() {
        activity.Consume("{\"productId\":\"gold_100\",\"orderid\":\"GPA.1\"}");
        idle();
        // productId and orderid are handed over as a one-entry map, and Unity is told the product
        // id.
        assertTrue(log("PangSdk").contains("consume {gold_100=GPA.1}"));
        assertEquals(singletonList("AdBrixPurchaseEventBack gold_100"), unity());
    }

    @Test
    public void serviceCenterShowsForALoggedInUser() {
        login();
        activity.ServiceCenter();
        idle();
        assertEquals(singletonList("showCustomerServiceCenter"), log("PangSdk"));
        // While logged in, only the service centre opens, and Unity gets no message.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void showNaverCafeShowsTheCafe() {
        activity.ShowNaverCafe();
        idle();
        assertTrue(log("PangSdk").contains("showNaverCafe"));
    }

    @Test
    public void channelsAreEnteredAndLeft() {
        ShadowLog.clear();
        activity.GoChannel("world");
        activity.ToChannel();
        idle();
        assertEquals(asList("enterChannel world", "leaveChannel"), log("PangSdk"));
    }

    @Test
    public void exitFinishesTheGameAndLeavesTheChannel() {
        ShadowLog.clear();
        activity.Exit();
        idle();
        assertEquals(asList("gameFinish", "leaveChannel"), log("PangSdk"));
        // Exit finishes the activity through gameFinish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleInfoNamesTheCharacter() {
        activity.RoleInfo("{\"serverName\":\"S1\",\"roleName\":\"Hero\"}");
        idle();
        assertTrue(log("PangSdk").contains("notifyChangedCharacterName S1 Hero"));
        assertTrue(log("AdBrixRm").contains("characterCreated"));
    }

    @Test
    public void levelUpTellsTheLevel() {
        activity.LevelUp("12");
        idle();
        assertTrue(log("PangSdk").contains("notifyLevelUp 12"));
        // The level goes to the SDK as a number and to AdBrix as the event level_12.
        assertTrue(log("AdBrixRm").contains("event level_12"));
    }

    @Test
    public void pushFlagIsSetAndSentToUnity() {
        activity.Pushy("true");
        idle();
        assertTrue(log("PangSdk").contains("updatePushFlags true true"));
        // GetPushFlagNight answers without an idle, so it sends to Unity directly.
        activity.GetPushFlagNight();
        assertEquals(singletonList("GetPushFlagNight true"), unity());
    }

    @Test
    public void adBrixLoginAndLogout() {
        activity.AdBrixRmlogin("player-1");
        activity.AdBrixRmLogout();
        idle();
        // subList skips the launch line. AdBrixRmLogout logs in with an empty id.
        assertEquals(asList("login player-1", "login "), log("AdBrixRm").subList(1, 3));
    }

    @Test
    public void adBrixPurchaseSendsTheProduct() {
        activity.AdBrixPurchase("{\"productId\":\"gold_100\",\"name\":\"Gold\",\"price\":1200}");
        idle();
        // Traced from the input: price 1200 becomes 1200.0, and quantity 1, discount 1000.0,
        // KR_KRW and ChargeGold are fixed. The order id is the literal orderID, and both discount
        // and delivery charge are 0.0.
        assertEquals("purchase orderID [{id=gold_100, name=Gold, price=1200.0, quantity=1, discount=1000.0, "
                + "currency=KR_KRW, category=ChargeGold}] 0.0 0.0 MobilePayment", log("AdBrixRm").get(1));
    }

    @Test
    public void androidSdkIsGoogle() {
        activity.GetAndroidSDK("x");
        // The argument x is ignored, and the answer is sent without an idle.
        assertEquals(singletonList("StartSDK google"), unity());
    }

    @Test
    public void permissionsAreCheckedAndRequestedWithCodeOne() {
        assertFalse(activity.CheckSelfPermission(Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(activity.CheckSelfPermission(Manifest.permission.CAMERA));
        activity.RequestPermission(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Single and multiple permission requests both use request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(singletonList(Manifest.permission.CAMERA), asList(request.requestedPermissions));
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        activity.RequestPermissions(both);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(asList(both), asList(request.requestedPermissions));
    }

    // The branches that the jobs rest on.

    @Test
    public void loginWhenLoggedInOpensNoSecondLogin() {
        login();
        activity.Login();
        idle();
        // A second Login while logged in reaches neither the SDK nor Unity.
        assertTrue(log("PangSdk").isEmpty());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void serviceCenterLoggedOutAnswersNoCustomer() {
        ShadowLog.clear();
        activity.ServiceCenter();
        idle();
        // While logged out, Unity gets NoCustomerBack with empty text and the SDK is not called.
        assertEquals(singletonList("NoCustomerBack "), unity());
        assertTrue(log("PangSdk").isEmpty());
    }

    @Test
    public void unpaidPurchaseIsOnlyLogged() {
        activity.Pay(PAY);
        idle();
        assertTrue(unity().isEmpty());
        // Without a paid result, Pay only logs, and Unity hears nothing.
        assertTrue(log("leji").contains("no isSuccess1 , not paid"));
    }

    @Test
    public void receiptsPendingAtLoginReachUnity() {
        PurchaseManager.getInstance().setPendingReceipts("{\"key\":\"k2\",\"data\":\"d2\"}");
        activity.Login();
        idle();
        // Receipts pending at login reach Unity as the second message, after the login answer.
        assertEquals("OnPayConsumableCallBack {\"Success\":\"success\",\"UserID\":\"com.elmelix.ttageo.google\","
                + "\"key\":\"k2\",\"data\":\"d2\"}", unity().get(1));
    }

    @Test
    public void callsWithAMissingKeyAreOnlyLogged() {
        // The paid result has no key, so the full Pay further down logs its purchase but fails
        // while building the answer to Unity.
        PurchaseManager.getInstance().setPaidResult("{\"data\":\"d1\"}");
        ShadowLog.clear();
        activity.Pay("{\"pid\":\"gold_100\",\"payload\":\"order-7\"}");
        activity.RoleInfo("{\"serverName\":\"S1\"}");
        activity.AdBrixPurchase("{\"productId\":\"gold_100\",\"price\":1200}");
        idle();
        activity.Pay(PAY);
        idle();
        // Only the second Pay reaches the SDK. The first lacks cur_game_server and fails before
        // the purchase.
        assertEquals(singletonList("purchase gold_100 order-7 s1"), log("PangSdk"));
        assertTrue(log("AdBrixRm").isEmpty());
        assertTrue(unity().isEmpty());
        // This is the JVM's detailed NullPointerException message, so the test needs a JVM that
        // produces such messages.
        String npe = " Cannot invoke \"Object.toString()\" because the return value of \"java.util.Map.get(Object)\" is null";
        List<String> leji = log("leji");
        // Once for the missing cur_game_server and once for the missing key in the paid result.
        assertEquals(2, Collections.frequency(leji, "sdk payProxy" + npe));
        assertTrue(leji.contains("sdk RoleInfoProxy" + npe));
        assertTrue(leji.contains("AdBrixPurchaseEvent" + npe));
    }

    @Test(expected = NumberFormatException.class)
    public void levelUpWithTextThrows() {
        // The text is parsed within the call itself, so the exception reaches the caller uncaught.
        activity.LevelUp("x");
    }

    @Test
    public void pushyTakesOnlyTrueInAnyCase() {
        activity.Pushy("TRUE");
        idle();
        activity.GetPushFlagNight();
        activity.Pushy("yes");
        idle();
        activity.GetPushFlagNight();
        // "TRUE" counts as true regardless of case, while "yes" counts as false.
        assertEquals(asList("GetPushFlagNight true", "GetPushFlagNight false"), unity());
    }
}

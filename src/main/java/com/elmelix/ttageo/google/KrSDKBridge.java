/*
 * Connects Unity to PangSdk login, billing, push and community calls and to AdBrixRm analytics
 * events, and reports results back through UnityPlayer.UnitySendMessage. Each public static entry
 * point stores or parses its argument into a static field and then posts a message code. The
 * Handler built in SetActivity runs on the main looper, takes that code to the matching proxy, and
 * the proxy reads the field and calls the SDK. The fields act as shared mailboxes, so if one entry
 * point is called twice before the handler runs, both queued proxies read the later value.
 * SetActivity must run first, because it sets activity, packageName and handler and registers the
 * login listener.
 */
package com.elmelix.ttageo.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.igaworks.v2.core.AdBrixRm;
import com.pangsky.sdk.PangSdk;
import com.pangsky.sdk.billing.BillingCallback;
import com.pangsky.sdk.billing.ConsumableReceipt;
import com.pangsky.sdk.billing.PurchaseManager;
import com.pangsky.sdk.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KrSDKBridge {
    /**
     * Message codes for the handler switch; each entry point posts exactly one, and a code with no
     * case does nothing.
     */
    private static final int Msg_ServiceCenter = 1000;
    private static final int Msg_Login = 1001;
    private static final int Msg_Pay = 1003;
    private static final int Msg_consume = 1004;
    private static final int Msg_GoChannel = 1005;
    private static final int Msg_ToChannel = 1006;
    private static final int Msg_Exit = 1007;
    private static final int Msg_ChangeAccount = 1008;
    private static final int Msg_LevelUp = 1009;
    private static final int Msg_RoleInfo = 1010;
    private static final int Msg_AdBrixRmsignUp= 1011;
    private static final int Msg_AdBrixRmlogin= 1012;
    private static final int Msg_AdBrixRmLogout= 1013;
    private static final int Msg_AdBrixRmCreateCharacter= 1014;
    private static final int Msg_AdBrixRmLevelUp= 1015;
    private static final int Msg_AdBrixPurchaseEvent= 1016;
    private static final int Msg_Logout = 1017;
    private static final int Msg_Pushy= 1018;
    private static final int Msg_ShowNaverCafe= 1019;
    /**
     * Set only by SetActivity; every proxy that passes activity to the SDK depends on it.
     */
    protected static Activity activity;
    protected static String packageName;
    protected static Bundle bundle;
    protected static Handler handler;
    /**
     * Passed to AdBrixRm.login by AdBrixRmloginProxy; AdBrixRmlogin writes it just before posting
     * the message.
     */
    static String RUID="";
    static String Channel;
    /**
     * Holds the login token after onLogin calls AdBrixRmsignUp; AdBrixRmsignUpProxy appends a
     * fixed suffix to it.
     */
    static String Userid="";
    /**
     * Parsed request maps, each written by its entry point and read by its proxy; they stay null
     * until the first call, and a later call replaces the map even while the earlier message is
     * still queued.
     */
    static Map<String,Object> ConsumeJson;
    static Map<String,Object> PayJson;
    static Map<String,Object> AdBrixPurchase;
    static boolean Pushy;
    static Map<String,Object> RoleInfo;
    /**
     * LevelUp comes from LevelUp(String); LevelUpProxy copies it into AdBrixRmLevelUp through
     * AdBrixRmLevel.
     */
    static int LevelUp;
    static int AdBrixRmLevelUp;

    /**
     * Stores the host activity and package name, builds the main-looper handler, then registers
     * the login listener; sendMessage uses handler, so any entry point called before this throws
     * NullPointerException.
     */
    public void SetActivity(Activity mActivity, String mPackageName, Bundle mBundle){
        activity = mActivity;
        bundle = mBundle;
        packageName = mPackageName;
        // All SDK calls are dispatched onto the main thread
        handler = new Handler(activity.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){

                    case Msg_Login:
                        loginProxy();
                        break;
                    case Msg_ServiceCenter:
                        ServiceCenterProxy();
                        break;
                    case Msg_Pay:
                        payProxy();
                        break;
                    case Msg_consume:
                        ConsumeProxy();
                        break;
                    case Msg_GoChannel:
                        GoChannelProxy();
                        break;
                    case Msg_ToChannel:
                        ToChannelProxy();
                        break;
                    case Msg_Exit:
                        ExitProxy();
                        break;
                    case Msg_ChangeAccount:
                        ChangeAccountProxy();
                        break;
                    case Msg_LevelUp:
                        LevelUpProxy();
                        break;
                    case Msg_RoleInfo:
                        RoleInfoProxy();
                        break;
                    // JSONObject.put can throw the checked JSONException; it is printed and no
                    // sign-up event is sent.
                    case Msg_AdBrixRmsignUp:
                        try {
                            AdBrixRmsignUpProxy();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Msg_AdBrixRmlogin:
                       AdBrixRmloginProxy();
                        break;
                    case Msg_AdBrixRmLogout:
                         AdBrixRmLogoutProxy();
                        break;
                    case Msg_AdBrixRmCreateCharacter:
                        AdBrixRmCreateCharacterProxy();
                        break;
                    case Msg_AdBrixRmLevelUp:
                        AdBrixRmLevelUpProxy();
                        break;
                    case Msg_AdBrixPurchaseEvent:
                        AdBrixPurchaseEventProxy();
                        break;
                    case Msg_Logout:
                        LogoutProxy();
                        break;
                    case Msg_Pushy:
                        PushyProxy();
                        break;
                    case Msg_ShowNaverCafe:
                        showNaverCafeProxy();
                        break;

                }
            }
        };
        // Runs after the handler exists, since onLogin posts through sendMessage.
        initProxy();
    }

    private static void initProxy(){
        try{
            PangSdk.getInstance().setLanguage("LanguageUtil.KO");
            LoginManager.getInstance().setLoginStateCallback(new LoginManager.LoginStateCallback() {
                @Override
                public void onLogin(String token) {
                    JsonObject jobj = new JsonObject();
                    jobj.addProperty("Success","success");
                    jobj.addProperty("UserID",packageName);
                    jobj.addProperty("Token",token);
                    LSLog.i("leji","sdk UserInfo");
                    sendMessageToUnity("OnLoginCallBack",jobj.toString());
                    checkConsumable();
                    AdBrixRmsignUp(token);
                }

                @Override
                public void onLogout() {
                    LSLog.i("leji","sdk onLogout");
                    sendMessageToUnity("OnLogoutCallBack","success");
                    LSLog.i("leji","sdk onLogout");
                }

                @Override
                public void onError(int code, String message) {
                    LSLog.e("leji", "sdk init  onError" + message);
                }
            });
        }catch(Exception e){
            LSLog.e("leji","sdk init "+ e.getMessage());
        }
    }
    /**
     * Sends the push flags with the first fixed to true and the second taken from Pushy as parsed
     * by Pushy(String); the result is only logged.
     */
    private static void PushyProxy(){
        try {
            LSLog.e("leji", "sdk " + Pushy);
            PangSdk.getInstance().updatePushFlags(true, Pushy, new PangSdk.OnUpdatePushFlagListener() {
                @Override
                public void onSuccess() {
                    LSLog.e("leji", "sdk PushyProxy  onSuccess");
                }

                @Override
                public void onError(int code, String message) {
                    LSLog.e("leji", "sdk PushyProxy  onError" + code + message);
                }
            });
        }catch(Exception e){
            LSLog.e("leji","sdk PushyProxy "+ e.getMessage());
        }
    }

    /**
     * The userid property is Userid, normally the login token, followed by a fixed suffix,
     * recorded under the UserId sign-up channel.
     */
    private static void AdBrixRmsignUpProxy() throws JSONException {
        AdBrixRm.CommonProperties.SignUp sign=new AdBrixRm.CommonProperties.SignUp().setProperties(new JSONObject().put("userid",Userid+"XXXXXXX-XXXXXXX-XXXXXXX-XXXXXXXONESTORE"));
        AdBrixRm.Common.signUp(AdBrixRm.CommonSignUpChannel.UserId,sign);
    }

    private static void AdBrixRmloginProxy(){
        AdBrixRm.login(RUID);
    }

    private static void AdBrixRmLogoutProxy(){
        AdBrixRm.login("");
    }

    /**
     * Records a character-created event with no properties; RoleInfoProxy queues it after
     * reporting the name change.
     */
    private static void AdBrixRmCreateCharacterProxy(){
        AdBrixRm.GameProperties.CharacterCreated character = new AdBrixRm.GameProperties.CharacterCreated();
        AdBrixRm.Game.characterCreated(character);
        LSLog.e("leji", "sdk AdBrixRmCreateCharacterProxy  onSuccess");
    }

    private static void showNaverCafeProxy(){
        PangSdk.getInstance().showNaverCafe(activity);
    }
    /**
     * The event name comes from the level, so level 12 gives level_12.
     */
    private static void AdBrixRmLevelUpProxy(){
        AdBrixRm.event("level_"+AdBrixRmLevelUp);
        LSLog.e("leji", "sdk AdBrixRmLevelUpProxy  onSuccess"+AdBrixRmLevelUp);
    }

    /**
     * Expects productId, name and price in AdBrixPurchase; Double.parseDouble turns "3300" into
     * 3300.0, while non-numeric text throws NumberFormatException, which is caught below so
     * nothing is sent. The list holds only this one product, with quantity 1.
     */
    private static void AdBrixPurchaseEventProxy(){
        try {
            LSLog.i("leji", "AdBrixPurchaseEvent "+ AdBrixPurchase.toString());
            AdBrixRm.CommerceProductModel product = new AdBrixRm.CommerceProductModel().setProductID(AdBrixPurchase.get("productId").toString()).setProductName(AdBrixPurchase.get("name").toString()).
                    setPrice(Double.parseDouble(AdBrixPurchase.get("price").toString())).setQuantity(1).setDiscount(1000.0).setCurrency(AdBrixRm.Currency.KR_KRW).setCategory(new AdBrixRm.CommerceCategoriesModel().setCategory("ChargeGold"));
            ArrayList<AdBrixRm.CommerceProductModel> productlist = new ArrayList<AdBrixRm.CommerceProductModel>();
            productlist.add(product);
            AdBrixRm.Common.purchase("orderID", productlist, 0.0, 0.0, AdBrixRm.CommercePaymentMethod.MobilePayment);
        }
        catch(Exception e){
            LSLog.e("leji", "AdBrixPurchaseEvent "+e.getMessage());
        }
    }

    /**
     * Starts the SDK login only when no session exists; the result arrives through the listener
     * registered in initProxy, not here.
     */
    private static void loginProxy(){
        try{
            if(!LoginManager.getInstance().isLogin()){
                LoginManager.getInstance().login(activity,7);
            }
            LSLog.i("leji","sdk loginProxy");
        }catch (Exception e){
            LSLog.e("leji","sdk loginProxy "+ e.getMessage());
        }
    }
    /**
     * Hides the cafe view and logs out of the SDK, then queues the AdBrixRm logout, which runs on
     * a later handler pass.
     */
    private static void LogoutProxy(){
        PangSdk.getInstance().hideNaverCafe(activity);
        LoginManager.getInstance().logout(activity);
        AdBrixRmLogout();
    }

    /**
     * Without a login session, Unity gets NoCustomerBack with empty content instead of the service
     * center opening.
     */
    private static void ServiceCenterProxy(){
        if(LoginManager.getInstance().isLogin()) {
            PangSdk.getInstance().showCustomerServiceCenter(activity);
        }
        else{
            sendMessageToUnity("NoCustomerBack","");
        }
    }

    /**
     * Reads pid, payload and cur_game_server from PayJson; an error while reading them is caught
     * below and only logged, and no purchase starts.
     */
    private static void payProxy(){
        try{
            LSLog.i("leji","pay info"+PayJson.toString());
            String pid=PayJson.get("pid").toString();
            String payload=PayJson.get("payload").toString();
            String cur_game_server=PayJson.get("cur_game_server").toString();
            PurchaseManager.getInstance().purchase(activity, pid, payload,cur_game_server, new BillingCallback<BillingCallback.PurchaseResult>() {

                @Override
                public void onResult(BillingCallback.PurchaseResult result) {
                    // On success the purchase result string is parsed and its key and data entries
                    // are sent as OnPayCallBack; a failed purchase is only logged and Unity gets
                    // no reply.
                    if (result.isSuccess()) {
                        LSLog.e("leji", "result.getPurchaseResult()" + result.getPurchaseResult());
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("Success","success");
                        jobj.addProperty("UserID",packageName);
                        Map<String,Object> jsonJavaRootObject= CommonJSONParser.parse(result.getPurchaseResult());
                        jobj.addProperty("key",jsonJavaRootObject.get("key").toString());
                        jobj.addProperty("data",jsonJavaRootObject.get("data").toString());
                        sendMessageToUnity("OnPayCallBack",jobj.toString());
                    } else {
                        LSLog.e("leji", "no isSuccess"+result.getResponse()+" , "+result.getMessage());
                    }
                }
            });
        }catch(Exception e){
            LSLog.e("leji","sdk payProxy "+ e.getMessage());
        }


    }
    /**
     * Runs on every login to recover purchases that are paid but not yet consumed; a success with
     * a null result means none are pending. A pending purchase is sent as OnPayConsumableCallBack
     * with key and data, in the same shape as a new payment.
     */
    private static void checkConsumable(){
        PurchaseManager.getInstance().queryConsumable(activity,new BillingCallback<BillingCallback.QueryResult>() {

            @Override
            public void onResult(BillingCallback.QueryResult result) {
                if (result.isSuccess()) {
                    if(result.getQueryResult()==null) {
                        LSLog.d("leji", "Have no receipts");
                    }else {
                        LSLog.d("leji", "PisSuccess" + result.getQueryResult());
                        Map<String,Object> jsonJavaRootObject=CommonJSONParser.parse(result.getQueryResult());
                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("Success","success");
                        jobj.addProperty("UserID",packageName);
                        jobj.addProperty("key",jsonJavaRootObject.get("key").toString());
                        jobj.addProperty("data",jsonJavaRootObject.get("data").toString());
                        sendMessageToUnity("OnPayConsumableCallBack",jobj.toString());
                    }
                } else {
                    LSLog.d("leji", result.getResponse()+", "+result.getMessage());
                }
            }
        });
    }
    /**
     * Builds a receipt that maps productId to orderid from ConsumeJson and asks the SDK to consume
     * it.
     */
    private static void ConsumeProxy(){
        ConsumableReceipt receipt=new ConsumableReceipt();
        receipt.put(ConsumeJson.get("productId").toString(),ConsumeJson.get("orderid").toString());
        PurchaseManager.getInstance().consume(activity, receipt, new BillingCallback<BillingCallback.ConsumeResult>() {
            @Override
            public void onResult(BillingCallback.ConsumeResult result) {
                // The Unity message below is sent each time this callback runs, with the product
                // id read from ConsumeJson at that moment; a later Consume call may already have
                // replaced it.
                if (result.isFailed()) {
                    LSLog.e("leji", "sdk ConsumeProxy  isFailed");
                }
                LSLog.e("leji", "sdk ConsumeProxy  isSuccess");
                sendMessageToUnity("AdBrixPurchaseEventBack",ConsumeJson.get("productId").toString());
            }
        });
    }
    /**
     * Channel is set by GoChannel just before this proxy is queued.
     */
    private static void GoChannelProxy(){
        PangSdk.getInstance().enterChannel(Channel);
    }
    private static void ToChannelProxy(){
        PangSdk.getInstance().leaveChannel();
    }
    private static void ExitProxy(){
        PangSdk.getInstance().gameFinish(activity);
    }
    /**
     * Logs out only when a session exists, then starts a login in every case; the queued AdBrixRm
     * logout runs after this proxy returns, and the new login reports through onLogin.
     */
    private static void ChangeAccountProxy(){
        if(LoginManager.getInstance().isLogin()) {
            PangSdk.getInstance().hideNaverCafe(activity);
            LoginManager.getInstance().logout(activity);
            AdBrixRmLogout();
        }
        LoginManager.getInstance().login(activity, 7);
    }
    /**
     * Notifies the SDK now and queues the AdBrixRm event, so level 7 gives notifyLevelUp(7) and
     * later an event named level_7.
     */
    private static void LevelUpProxy(){
        PangSdk.getInstance().notifyLevelUp(LevelUp);
        AdBrixRmLevel(LevelUp);
    }
    /**
     * Needs serverName and roleName; if either lookup throws, the exception is logged and neither
     * the name change nor the character-created event is sent.
     */
    private static void RoleInfoProxy(){
        try{
            LSLog.e("leji", "sdk RoleInfoProxy "+RoleInfo.toString());
            String serverName= RoleInfo.get("serverName").toString();
            String roleName= RoleInfo.get("roleName").toString();
            PangSdk.getInstance().notifyChangedCharacterName(serverName,roleName);
            AdBrixRmCreateCharacter();
        }catch(Exception e){
            LSLog.e("leji","sdk RoleInfoProxy "+ e.getMessage());
        }

    }
    /**
     * Posts the code to the main-looper handler; the proxy runs later, so callers return before
     * the SDK is called.
     */
    private static void sendMessage(int msg){
        handler.sendMessage(handler.obtainMessage(msg));
    }
    /**
     * Calls the named method on the _PlatformManager object, with content as its single string
     * argument.
     */
    private static void sendMessageToUnity(String name,String content){
        UnityPlayer.UnitySendMessage("_PlatformManager",name,content);
    }
    public static void Login(){
        sendMessage(Msg_Login);
    }

    public static void Logout() {
        sendMessage(Msg_Logout);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or null give
     * false.
     */
    public static void Pushy(String flag) {
        Pushy=Boolean.parseBoolean(flag);
        LSLog.e("leji", "Pushy  ss"+Pushy);
        sendMessage(Msg_Pushy);
    }

    public static void ShowNaverCafe() {
        sendMessage(Msg_ShowNaverCafe);
    }

    public static void ServiceCenter(){
        sendMessage(Msg_ServiceCenter);
    }
    /**
     * Parses before posting, so ConsumeProxy reads this map unless another Consume call replaces
     * it first.
     */
    public static void Consume(String json){
        ConsumeJson=CommonJSONParser.parse(json);
        sendMessage(Msg_consume);
    }
    public static void Pay(String json){
        PayJson=CommonJSONParser.parse(json);
        sendMessage(Msg_Pay);
    }
    public static void RoleInfo(String json){
        RoleInfo=CommonJSONParser.parse(json);
        sendMessage(Msg_RoleInfo);
    }
    public static void ChangeAccount(){
        sendMessage(Msg_ChangeAccount);
    }
    public static void GoChannel(String channel){
        Channel=channel;
        sendMessage(Msg_GoChannel);
    }
    public static void ToChannel(){
        sendMessage(Msg_ToChannel);
    }
    public static void Exit(){
        sendMessage(Msg_Exit);
    }
    /**
     * Integer.parseInt throws NumberFormatException on text like "7a" before anything is posted,
     * which leaves LevelUp unchanged.
     */
    public static void LevelUp(String level){
        LevelUp=Integer.parseInt(level);
        sendMessage(Msg_LevelUp);
    }
    /**
     * Called from onLogin with the login token.
     */
    public static void AdBrixRmsignUp(String id){
        Userid=id;
        sendMessage(Msg_AdBrixRmsignUp);
    }
    public static void AdBrixRmlogin(String id){
        RUID=id;
        sendMessage(Msg_AdBrixRmlogin);
    }

    public static void AdBrixRmLogout(){
        sendMessage(Msg_AdBrixRmLogout);
    }
    public static void AdBrixRmCreateCharacter(){
        sendMessage(Msg_AdBrixRmCreateCharacter);
    }
    /**
     * Also used by LevelUpProxy, so each SDK level-up is followed by an AdBrixRm event on a later
     * handler pass.
     */
    public static void AdBrixRmLevel(int level){
        AdBrixRmLevelUp=level;
        sendMessage(Msg_AdBrixRmLevelUp);
    }
    /**
     * Parsed on the calling thread; AdBrixPurchaseEventProxy reads productId, name and price from
     * this map.
     */
    public static void AdBrixPurchase(String json){
        AdBrixPurchase=CommonJSONParser.parse(json);
        sendMessage(Msg_AdBrixPurchaseEvent);
    }
}

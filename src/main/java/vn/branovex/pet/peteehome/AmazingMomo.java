/*
 * Bridges the native game engine and Android. Native code sends callOut a JSON string with an
 * integer "functionName" and a "params" array. callOut hands each request to a helper for ads,
 * billing, files, notifications, the wake lock, sharing or screen tracking, and answers go back
 * through nativeCallIn with the same action code. onCreate must run first: it sets the static
 * instance, builds the ad handler and views, starts FMOD and the native object, and takes a wake
 * lock. Lifecycle callbacks are forwarded to the Facebook helper, the ad view and the billing
 * manager. openPayment and the billing listener share the pending pack id.
 */
package vn.branovex.pet.peteehome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.cpp.FacebookConnectPlugin;
import org.cocos2dx.cpp.FacebookPickFriendPlugin;
import org.cocos2dx.cpp.FacebookPostPlugin;
import org.cocos2dx.cpp.FacebookSendRequestsPlugin;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.fmod.FMOD;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.branovex.application.AmazingMomoApplication;
import vn.branovex.payment.bill.BillGoogleManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AmazingMomo extends Cocos2dxActivity {
	
	/**
	 * Set in onCreate; getDeviceId_2 is static and reads the activity through this field, so it
	 * only works after onCreate has run.
	 */
	private static AmazingMomo mIns = null;
	
	/**
	 * The action codes double as the "functionName" values that callOut matches and as the
	 * callType passed back to nativeCallIn, so the native side must use the same numbers; 19 has
	 * no constant, and callOut handles 100 as a literal.
	 */
	private static final int THIRTPARTY_EXIT = 0;
       private static final int THIRTPARTY_LOGIN = 1;
       private static final int THIRTPARTY_PAYMENT = 2;
       private static final int THIRTPARTY_PHOTO = 3;
       private static final int THIRTPARTY_VERSION = 4;
       private static final int THIRTPARTY_FEED = 5;
       private static final int THIRTPARTY_RANK = 6;
       private static final int THIRTPARTY_VOTE = 7;
       private static final int THIRTPARTY_LOGOUT = 8;
       private static final int THIRTPARTY_CACHE = 9;
       private static final int THIRTPARTY_INVITE = 10;
       private static final int THIRTPARTY_NEWS = 11;
       private static final int THIRTPARTY_ORIENTATION = 12;
       private static final int THIRTPARTY_CHECK_INTERNECT = 13;  //Kiem tra Internect/
       private static final int THIRTPARTY_SetFile = 14;
       private static final int THIRTPARTY_SaveFile = 15; 
       private static final int THIRTPARTY_GetPathFile = 16;
       
       private static final int THIRTPARTY_WAKE_LOCK = 17;
       
       private static final int THIRTPARTY_DEVICEID = 18;
       private static final int THIRTPARTY_NOTIFICATION = 20;
       
       private static final int THIRTPARTY_WEB = 21;
       
       private static final int THIRTPARTY_SHARE = 22;
       private static final int THIRTPARTY_BIG_SALE = 23;
       private static final int THIRTPARTY_CREATE_FOLDER = 24;
       private static final int THIRTPARTY_ADMOB_INTERSTITIAL = 25;
       private static final int THIRTPARTY_ADMOB_BANNER = 26;
       
       private static final String TAG = null; 
	
	private FacebookConnectPlugin facebookLoginPlugin = null;
       private FacebookPostPlugin facebookPostPlugin = null;
       private FacebookPickFriendPlugin facebookPickFriendPlugin = null;
       private FacebookSendRequestsPlugin facebookSendRequestsPlugin = null;

	/**
	 * Created at the start of onCreate; onPause, onResume, onDestroy, onActivityResult and
	 * onSaveInstanceState all forward to it.
	 */
	private FacebookInterface facebookInterface;
	
	/**
	 * Created lazily by setWakeLock and set back to null when setWakeLock(0) drops it; every
	 * access holds this activity's monitor.
	 */
	private WakeLock mWakeLock = null;
	/**
	 * Records that the game asked for the screen to stay on, so onResume can take the lock again
	 * after onPause released it.
	 */
	private boolean mNeedDim = false;
	/**
	 * Length of a timed lock in minutes: setWakeLock(1) acquires for 1000*60*5 = 300000 ms.
	 */
	private int mTimeWakeLock = 5; // 5 minutes
	
	SampleAlarmReceiver notificationPusher;
	/**
	 * Purchase payload taken from params index 1 and handed to buyItem as is.
	 */
	private String paymentData;
	/**
	 * The game's own pack id for the purchase in progress, echoed back on success; -1 means none,
	 * and every billing callback resets it to -1.
	 */
	private int currentPackId = -1;
       
	static {
           // Loaded in the static initializer so the native methods declared below are bound
           // before onCreate calls nativeInitActiveObject.
           System.loadLibrary("fmod");
   		System.loadLibrary("game");
	}
	
	@Override
       protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// The Facebook helper is created and given the saved state before anything else, so later
		// lifecycle forwards always have a target.
		facebookInterface = new FacebookInterface(this);
		facebookInterface.onCreate(savedInstanceState);
           notificationPusher = new SampleAlarmReceiver();
           
           // The static instance is set before the ads and native code start, so anything they
           // trigger that needs mIns can already use it.
           mIns = this;
           initAdmob();
           
  		// FMOD starts with this context before the native object is set up; onDestroy closes it.
  		FMOD.init (this); 
           nativeInitActiveObject();
           
           // Takes an untimed lock at start-up, which also sets mNeedDim so onResume will take it
           // again.
           setWakeLock(-1);
           
           // Hashes each signing certificate of the named package with SHA and Base64-encodes the
           // result; a missing package or algorithm is swallowed so start-up continues.
           try {
               PackageInfo info = getPackageManager().getPackageInfo(
                       "vn.branovex.pet.momo", 
                       PackageManager.GET_SIGNATURES);
               for (Signature signature : info.signatures) {
                   MessageDigest md = MessageDigest.getInstance("SHA");
                   md.update(signature.toByteArray());
                   Base64.encodeToString(md.digest(), Base64.DEFAULT);
               }
           } catch (NameNotFoundException e) {
           } catch (NoSuchAlgorithmException e) {
    
           }
               
              
       }
       
    /**
     * Created in initAdmob on the thread running onCreate, so its Looper is the UI thread; callOut
     * posts ad requests here so the ad views are only touched there.
     */
    private static Handler handlerAdmob = null;   
    private AdView m_adView = null;
    private LinearLayout mAdmobLayout = null;
    private InterstitialAd mInterstitialAd = null;
    /**
     * Message codes for handlerAdmob; they form their own range and are separate from the action
     * codes.
     */
    protected static final int HANDLER_SHOW_AD_INTERSTITIALS = 0;
    protected static final int HANDLER_SHOW_AD_BANNER_BOT = 1;
    protected static final int HANDLER_SHOW_AD_BANNER_TOP = 2;
    protected static final int HANDLER_HIDE_AD_BANNER = 3;
    
    @SuppressLint("NewApi")
       private void initAdmob() {
           handlerAdmob = new Handler() {
               @Override
               public void handleMessage(Message msg) { // process incoming messages here
                   switch (msg.what) {
                   case HANDLER_SHOW_AD_INTERSTITIALS:
                       showInterstitialAdmob();
                       break;
                   case HANDLER_SHOW_AD_BANNER_BOT:
                   case HANDLER_SHOW_AD_BANNER_TOP:
                       // Top and bottom share one case; the boolean chooses the gravity of the
                       // overlay layout.
                       showBannerAdmob(msg.what == HANDLER_SHOW_AD_BANNER_TOP);
                       break;
                   case HANDLER_HIDE_AD_BANNER:
                       hideBannerAdmob();
                       break;
                   }// switch
               }// handleMessage
           }; // handler

           //Create admob banner ad
           m_adView = new AdView(this);
           // The ad unit id comes from a string resource, and a banner load starts at once even
           // though the layout stays hidden.
           m_adView.setAdUnitId(this.getString(R.string.admob_banner));
           m_adView.setAdSize(AdSize.SMART_BANNER);
           AdRequest adRequest = new AdRequest.Builder().build();
           m_adView.loadAd(adRequest);
           
           mAdmobLayout = new LinearLayout(this);
           mAdmobLayout.setOrientation(LinearLayout.VERTICAL);
           mAdmobLayout.setGravity(Gravity.TOP);
           // A full-screen vertical layout is laid over the GL view; the banner inside it sits at
           // the top or bottom according to the layout's gravity.
           addContentView(mAdmobLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
           
           mAdmobLayout.addView(m_adView, 
                   new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                   ActionBar.LayoutParams.WRAP_CONTENT));
           // Hidden until a banner message arrives, so the preloaded banner is not shown on
           // start-up.
           mAdmobLayout.setVisibility(View.GONE);
           
           //Create admob interstitial
           mInterstitialAd = new InterstitialAd(this);
           mInterstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial));
           // The listener only logs; nothing here starts a new load after an ad is closed or
           // fails.
           mInterstitialAd.setAdListener(new AdListener() {
               @Override
               public void onAdLoaded() {
                   Log.e("ads interstitial", "onAdLoaded");
               }

               @Override
               public void onAdFailedToLoad(int errorCode) {
                   Log.e("ads interstitial", "onAdFailedToLoad: " + errorCode);
               }

               @Override
               public void onAdOpened() {
                   Log.e("ads interstitial", "onAdOpened");
               }

               @Override
               public void onAdLeftApplication() {
                   Log.e("ads interstitial", "onAdLeftApplication");
               }

               @Override
               public void onAdClosed() {
                   Log.e("ads interstitial", "onAdClosed");
               }
           });
           // At start-up no interstitial is loaded yet, so this call only starts the first load.
           showInterstitialAdmob();
       }
    
    private AdListener mAdmobRequest = new AdListener() {
           @Override
           public void onAdOpened() {
                           
           }
       };
       
    /**
     * Moves the banner by switching the whole overlay's gravity, not by rebuilding the ad view.
     */
    private void showBannerAdmob(boolean isTop){
        mAdmobLayout.setVisibility(View.VISIBLE);
        if(isTop)
            mAdmobLayout.setGravity(Gravity.TOP);
        else
            mAdmobLayout.setGravity(Gravity.BOTTOM);
    }
    
    private void hideBannerAdmob(){
        mAdmobLayout.setVisibility(View.GONE);
    }
    
    /**
     * Show-or-load: a request that arrives before an ad is ready only starts a load and shows
     * nothing. For example, the first request loads, and a second request after onAdLoaded shows
     * the ad.
     */
    private void showInterstitialAdmob(){
        if (mInterstitialAd!= null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }   
    }
    	
	/**
	 * val 0 releases the lock, drops it and clears mNeedDim; 1 holds it for mTimeWakeLock minutes;
	 * -1 holds it until released. Any other non-zero value only releases a held lock and leaves
	 * mNeedDim unchanged. Synchronized because onPause touches the same lock.
	 */
	protected synchronized void setWakeLock(int val) {
           System.out.println("log on" + Integer.toString(val));
           if (mWakeLock == null) {
               PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                   // FULL_WAKE_LOCK keeps the screen and keyboard light on, and ON_AFTER_RELEASE
                   // delays the screen timeout after the lock is released.
                   mWakeLock = pm.newWakeLock(
                       PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                       "dimScreen");
           }
           if(val != 0){
               // Wake locks count references by default, so a held lock is released first; without
               // this, a second acquire would need two releases.
               if(mWakeLock.isHeld()) {
                   mWakeLock.release();
                   System.out.println("log release");
               }
               
               if(val == 1){//One lan
                   mNeedDim = true;
                   mWakeLock.acquire(1000*60*mTimeWakeLock);
                   System.out.println("log dim");
               }
               else if(val == -1){//Vinh vien
                   mNeedDim = true;
                   mWakeLock.acquire();
                   System.out.println("log forever");
               }
           }else {
               mNeedDim = false;
               if(mWakeLock.isHeld()) {
                   mWakeLock.release();
                   System.out.println("log release");
               }
               // Dropping the reference makes the next call build a fresh lock.
               mWakeLock = null;
           }
       }
       
	
	@Override
	protected void onPause() {
		super.onPause();
		// The lock is released while paused so the screen is not kept on in the background.
		// mNeedDim still records that it was wanted. The game thread may release it meanwhile.
		synchronized (this) {
		if(null != mWakeLock && mWakeLock.isHeld())
               mWakeLock.release();
		}
		facebookInterface.onPause();
		m_adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Always takes the lock back as untimed, even if it was first requested as a timed lock
		// with val 1.
		if(mNeedDim)
               setWakeLock(-1);
		facebookInterface.onResume();
		// Reports an app activation to Facebook app events using the app id from resources.
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
		m_adView.resume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the billing manager and FMOD that were set up earlier in the activity's life.
		BillGoogleManager.getInstance().destroy();
		FMOD.close();
		facebookInterface.onDestroy();
	}
	
	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both billing and Facebook, so each one receives request codes that
		// belong to the other.
		BillGoogleManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		facebookInterface.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Log.i("Tam", "onSaveInstanceState");
	    
	    facebookInterface.onSaveInstanceState(outState);
	}
	
	
	private native void DemocallIn(int angle_x, int angle_y, Object mLock);
	/**
	 * Sends a reply to the native game: callType is the action code and data is a JSON or plain
	 * string, with "" for bare notices.
	 */
	private native void nativeCallIn(int callType, String data);
	private native void nativeInitActiveObject ();
	
	/**
	 * Reads the device id through the static instance, so it needs onCreate to have run; it asks
	 * TelephonyManager twice, once for the log and once for the return value.
	 */
	public static String getDeviceId_2(){
          TelephonyManager tManager = (TelephonyManager)mIns.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
          Log.v(TAG,"************* DEVIDE ID ***********" + tManager.getDeviceId());      
          return tManager.getDeviceId();
	}
	
	/**
	 * Fills the template's "imgPath", "choigame" and "1280" placeholders. For example, url
	 * "a.png", des "hi" and height 960 give url=a.png&des=hi&width=720&height=960. Each replace
	 * runs over the whole string, so a url that contains a later placeholder is changed as well.
	 */
	public void share(String url, String des, int height){
		String baseUrl = "http://share.example/service/petshare.php?url=imgPath&des=choigame&width=720&height=1280";
          String shareUrl = baseUrl.replace("1280", String.valueOf(height));
          shareUrl = shareUrl.replace("imgPath", url);
          shareUrl = shareUrl.replace("choigame", des);

          boolean facebookAppFound = false;
          Intent intent = new Intent(Intent.ACTION_SEND);
          
          // Set content type: we always will share a text
          intent.setType("text/plain");
          intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
          
          // Prefer the Facebook app if it is installed
          List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
          for (ResolveInfo info : matches) {
              // The first resolved activity whose lower-cased package starts with the Facebook
              // app's package is chosen, and the intent is pinned to it.
              if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                  intent.setPackage(info.activityInfo.packageName);
                  facebookAppFound = true;
                  break;
              }
          }
          
          // Otherwise fall back to the web sharer
          if (!facebookAppFound) {
              String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareUrl;
              // The fallback rebuilds the intent as a plain VIEW of the web sharer, dropping the
              // SEND type and extra.
              intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
          }
          startActivity(intent);
	}
	
	
	/**
	 * params is [packId, payload]. The game's pack ids map to store indexes 5→1, 4→2, 3→3 and 2→4,
	 * and any other id passes through, so 1 buys "package_1". If index 1 is missing, the exception
	 * is thrown before currentPackId is set.
	 */
	public void openPayment(JSONArray jsonParamArr){
           try {
               paymentData = jsonParamArr.getString(1);
               int packId = jsonParamArr.getInt(0);
               currentPackId = packId;
               
               // Map the game's pack id to the store's package index
               if(currentPackId == 5)
                   packId = 1;
               else if(currentPackId == 4)
                   packId = 2;
               else if(currentPackId == 3)
                   packId = 3;
               else if(currentPackId ==2)
                   packId = 4;
               
               String strPack = "package_" + packId;
               BillGoogleManager.getInstance().buyItem(strPack, paymentData);
               
           } catch (JSONException e) {
               e.printStackTrace();
           }

       }
       
    /**
     * Registered in the LOGIN branch of callOut, so billing replies only arrive after that call.
     * Each outcome replies with THIRTPARTY_PAYMENT. Success carries the game pack id and result 0,
     * for example {"packId":5,"token":"…","result":0}, while fail and cancel carry packId -1 and
     * result 1. Only success and fail show a toast.
     */
    BillGoogleManager.BillGoogleListener mBillGoogleListener = new BillGoogleManager.BillGoogleListener() {
        @Override
        public void onPurchaseSuccess(String packId) {
            String s = "Transaction successed, thank you for your payment!";
            Toast.makeText(AmazingMomo.this, s, Toast.LENGTH_LONG).show();
            String strReturnData = "{\"packId\":" + currentPackId + ",\"token\":\"" + BillGoogleManager.getInstance().currentGGToken + "\",\"result\":0}";
            nativeCallIn(THIRTPARTY_PAYMENT, strReturnData);
            currentPackId = -1;
        }
        
        @Override
        public void onPurchaseFail() {
            String s = "Transaction failed, please try again!";
            Toast.makeText(AmazingMomo.this, s, Toast.LENGTH_LONG).show();
            String strReturnData = "{\"packId\":-1,\"token\":\"" + BillGoogleManager.getInstance().currentGGToken + "\",\"result\":1}";
            nativeCallIn(THIRTPARTY_PAYMENT, strReturnData);
            currentPackId = -1;
        }

        @Override
        public void cancel() {
            String strReturnData = "{\"packId\":-1,\"token\":\"" + BillGoogleManager.getInstance().currentGGToken + "\",\"result\":1}";
            nativeCallIn(THIRTPARTY_PAYMENT, strReturnData);
            currentPackId = -1;
        }
    };
	
	/**
	 * Always returns ""; real answers go back through nativeCallIn. A malformed request or a
	 * missing parameter is printed and dropped, and unknown codes are ignored. EXIT, PAYMENT and
	 * WEB run via runOnUiThread, the ad codes via handlerAdmob, and the rest on the calling
	 * thread.
	 */
	public String callOut(String params) {
		try {
			JSONObject jsonData = new JSONObject(params);
			int actionType = jsonData.getInt("functionName");
			final JSONArray jsonParamArr = jsonData.getJSONArray("params");
			if (actionType == THIRTPARTY_EXIT) {
			    runOnUiThread(new Runnable() {
                    public void run() {
                        doExit();
                    }
                });
			} else if (actionType == THIRTPARTY_LOGIN) {

               // Only params index 2 is used: it initializes billing, and the listener is added
               // here, so purchases depend on a prior LOGIN call.
               Log.v("PetPRO", "..............." + jsonParamArr.getString(2));
               BillGoogleManager.getInstance().init(this, jsonParamArr.getString(2));
               BillGoogleManager.getInstance().addBillGoogleListener(mBillGoogleListener);
               
			} else if (actionType == THIRTPARTY_PAYMENT) {
			    runOnUiThread(new Runnable() {
                           public void run() {
                               openPayment(jsonParamArr);
                           }
                       });	
			} else if (actionType == THIRTPARTY_PHOTO) {
			    
			} else if (actionType == THIRTPARTY_VERSION) {
			    
			} else if (actionType == THIRTPARTY_FEED) {
			    
			} else if (actionType == THIRTPARTY_RANK) {
			    
			} else if (actionType == THIRTPARTY_VOTE) {
			    
			} else if (actionType == THIRTPARTY_LOGOUT) {
				// LOGOUT is answered with the EXIT code.
				nativeCallIn(THIRTPARTY_EXIT, "");
			} else if (actionType == THIRTPARTY_CACHE) {
			    
			} else if (actionType == THIRTPARTY_INVITE) {
			} else if (actionType == THIRTPARTY_NEWS) {
			    } 
               
               else if (actionType == THIRTPARTY_ORIENTATION) {
                   doOrientation(jsonParamArr);
               }else if (actionType == THIRTPARTY_CHECK_INTERNECT) {
                   // The reply is the literal string "True" or "False".
                   String isNetworkAvailable = isNetworkConnectionAvailable() ? "True" : "False";
                   nativeCallIn(THIRTPARTY_CHECK_INTERNECT, isNetworkAvailable);        
               }else if (actionType == THIRTPARTY_SetFile) {
                   sendFile(jsonParamArr);
               }else if (actionType == THIRTPARTY_SaveFile) {
                   saveFile(jsonParamArr);
               }else if (actionType == THIRTPARTY_GetPathFile) {
                   getpathFile(jsonParamArr);
               }else if (actionType == THIRTPARTY_WAKE_LOCK) {
                   // params[0] is the wake-lock mode described on setWakeLock.
                   int val = jsonParamArr.getInt(0);
                   setWakeLock(val);
               }else if (actionType == THIRTPARTY_DEVICEID) {
                   
                   JSONObject obj = new JSONObject();
                   // Replied as {"deviceID": id}.
                   obj.put("deviceID", getDeviceId_2());
                   Log.e("deviceID", obj.toString());
                   nativeCallIn(THIRTPARTY_DEVICEID,obj.toString());
               }else if(actionType == THIRTPARTY_NOTIFICATION) {
                   pushNotification(jsonParamArr);
               }
               else if(actionType == THIRTPARTY_WEB){
                   final String strNewsLink = jsonParamArr.getString(0);
                   runOnUiThread(new Runnable() {
                       public void run() {
                         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strNewsLink));
                         startActivity(i);            
                       }
                   });
               }
               else if (actionType == THIRTPARTY_SHARE) {
                   String strLink = jsonParamArr.getString(0);
                   String strDes = jsonParamArr.getString(1);
                   int height = jsonParamArr.getInt(2);
                   this.share(strLink, strDes, height);
               }
               
               else if (actionType == THIRTPARTY_BIG_SALE) {
               }
               else if(actionType == THIRTPARTY_CREATE_FOLDER){
                   createFolder(jsonParamArr);
               }
               
               else if(actionType == THIRTPARTY_ADMOB_BANNER){
                   // params is [visible, position]; position is read only when visible is true,
                   // where 1 means top and any other value means bottom.
                   boolean visible = jsonParamArr.getBoolean(0);
                   Message msg = new Message();
                   if(visible){
                       int position = jsonParamArr.getInt(1);
                       if(position == 1){
                           msg.what = HANDLER_SHOW_AD_BANNER_TOP;
                       }
                       else{
                           msg.what = HANDLER_SHOW_AD_BANNER_BOT;
                       }
                   }
                   else
                       msg.what = HANDLER_HIDE_AD_BANNER;
                   
                   // Queued for the UI-thread handler, so the banner changes after callOut
                   // returns.
                   handlerAdmob.sendMessage(msg);
               }
               
               else if(actionType == THIRTPARTY_ADMOB_INTERSTITIAL){
                   Message msg = new Message();
                   msg.what = HANDLER_SHOW_AD_INTERSTITIALS;
                   
                   handlerAdmob.sendMessage(msg);
               }else if(actionType == 100){
                   Log.e("GA", jsonParamArr.toString());
                   // Get tracker.
                    Tracker t = ((AmazingMomoApplication)this.getApplication()).getTracker(AmazingMomoApplication.TrackerName.APP_TRACKER);

                    // Set screen name.
                    // Where path is a String representing the screen name.
                    t.setScreenName(jsonParamArr.getString(0));

                    // Send a screen view.
                    t.send(new HitBuilders.AppViewBuilder().build());
                    Log.d("DEVDEV","DEVDEV");
               }
               
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	    /**
	     * CONNECTING counts as available, so a network still being set up reports true; no active
	     * network reports false.
	     */
	    boolean isNetworkConnectionAvailable(){
             ConnectivityManager cm =
                     (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo info = cm.getActiveNetworkInfo();
             if (info == null) {
                 return false;
             }
             NetworkInfo.State state = info.getState();
             if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
                 return true;
             else
                 return false;
         }
	 /**
	  * params[1] is read and ignored. When storage is mounted, a fixed text is written to
	  * demo2.txt under a fixed folder; otherwise file stays null, the writer constructor throws,
	  * and the catch swallows it, so nothing is written and no reply is sent.
	  */
	 public void sendFile(JSONArray jsonParamArr){ 
		 
		 try {
			jsonParamArr.getString(1);
		} catch (Exception e) {
		}
         
		 
		 File file = null;
		 String demoPath = "/demoPath/d1/d2";
         if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                 File sdDir = Environment.getExternalStorageDirectory();             
                 
                 File newDir = new File(sdDir.getAbsolutePath() + demoPath);
                 newDir.mkdirs();
                 Log.v("PetPRO", "Send File.....................");

                 File demoDir = new File(sdDir.getAbsolutePath() + demoPath);
                 demoDir.mkdirs();
                 file = new File(newDir, "demo2.txt");
         }else
         {
        	 Log.v("PetPRO", "ko tao duoc file");
         }
         try( FileWriter f = new FileWriter(file)){
             
             String data2 ="adasdas day la file thu 2. duoc tao boi 1 bien string";
             f.write(data2);
             f.flush();
             f.close();
         }
         catch (Exception e) {}
	}
	 
	/**
	 * params[0] is a path relative to the external storage root, and mkdirs also creates missing
	 * parents. If the parameter is missing, the path stays "" and names the root itself, which
	 * already exists, so nothing is created.
	 */
	public void createFolder(JSONArray jsonParamArr){
	    String filePath = "";
	    try {
            filePath = jsonParamArr.getString(0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
	    
	    File sdDir = Environment.getExternalStorageDirectory();
        File dir = new File(sdDir.getAbsolutePath() + "/" + filePath);
        if(!dir.exists()){
            dir.mkdirs();
        }
	    
	}
	
	/**
	 * Moves a file: params are [sourcePath, subPath, fileName, fdID]. The destination is root +
	 * "/ePet/" + subPath + fileName, joined without separators, so subPath "img/" and name "a.png"
	 * give <root>/ePet/img/a.png. Only the ePet folder is created here.
	 */
	public  void saveFile(JSONArray jsonParamArr){
                       
           long startTime = System.currentTimeMillis();
           Log.v("PetPRO", "save file ... save file");

           String data ="";
           String pName = "";
           String fName = "";
           try {
               data = jsonParamArr.getString(0);
               pName = jsonParamArr.getString(1);
               fName = jsonParamArr.getString(2);
               Log.v("PetPRO", "lay du lieu");

               Log.v("PetPRO", pName);

           } catch (Exception e) {
               Log.v("PetPRO", "Khong lay duoc du lieu");
               // Without the first three parameters the method returns without replying to native
               // code.
               return;
           }

           String demoPath = "ePet/";
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
             File sdDir = Environment.getExternalStorageDirectory();         

             // Create folder
             File dir = new File(sdDir.getAbsolutePath() + "/" + demoPath);
             Log.v("PetPRO", dir.toString());
             if(!dir.exists()){
                 dir.mkdirs();
             }

             Log.v("PetPRO", "Save File.....................");
         }else
         {
            Log.v("PetPRO", "ko tao duoc file");
         }
               
         boolean isSaveSuccess = true;
         // The copy is tried even when storage was reported as unmounted; a failure there just
         // produces a reply with success false.
         File sdDir = Environment.getExternalStorageDirectory();
         try
         {
               copy(data, sdDir.getAbsolutePath() + "/" + demoPath + pName + fName);
               Log.v("PetPRO", "copy file");
         }
         catch(IOException e)
         {
          System.err.println(e.getMessage());
          isSaveSuccess = false;
         }
         // Remove the source once it has been copied
         if(isSaveSuccess)
         {
          // The source is deleted only after a complete copy, so a failed copy keeps the original.
          File f = new File(data);
          f.delete();
         }
       
         JSONObject objPost = new JSONObject();
         try {
           objPost.put("success", isSaveSuccess);
         } catch (JSONException e) {
           e.printStackTrace();
         }
         try {
           objPost.put("saveFileName", fName);
         } catch (JSONException e) {
           e.printStackTrace();
         }
               
               try {
                       objPost.put("saveFilePath", pName);
               } catch (JSONException e) {
                       e.printStackTrace();
               }
               // Each key is added on its own, so a missing params[3] only leaves out "fdID", and
               // the reply is still sent.
               try {
                objPost.put("fdID", jsonParamArr.getInt(3));
              } catch (JSONException e) {
                      e.printStackTrace();
              }
               
         nativeCallIn(THIRTPARTY_SaveFile, objPost.toString());        
         
         
         long endTime = System.currentTimeMillis();
         System.out.println("That took " + (endTime - startTime) + " milliseconds");
         
         Log.v("PetPRO", "That took " + (endTime - startTime) + " milliseconds   " + objPost.toString() );
       }

       
       /**
        * Replies with root + "/" + params[0]; any failure returns with no reply.
        */
       public  void getpathFile(JSONArray jsonParamArr){
         try {
           String fName = jsonParamArr.getString(0);
           File sdDir = Environment.getExternalStorageDirectory();

           nativeCallIn(THIRTPARTY_GetPathFile, sdDir.getAbsolutePath() + "/" + fName);        

         } catch (Exception e) {
           return;
         }
       }
       
	/**
	 * params is [id, time, content]; the id goes to setAlarm with the rest, and its meaning is
	 * defined by the receiver.
	 */
	public void pushNotification(JSONArray jsonParamArr){
		   try {
		       int id = jsonParamArr.getInt(0);
		       int time = jsonParamArr.getInt(1);
		       String content = jsonParamArr.getString(2);
		        
		        Log.e("Notification", content + time);
		        
		       notificationPusher.setAlarm(this, content, time, id);
		   } catch (JSONException e) {
		       e.printStackTrace();
		   }
		}

	/**
	 * Mode 1 requests portrait and any other value landscape; the empty ORIENTATION reply follows
	 * the request at once, not after the screen has turned.
	 */
	public void doOrientation(JSONArray jsonParamArr){
            try {
                int oType = jsonParamArr.getInt(0);
                if(oType == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                
                Log.v("PetPRO","************* XXX1 ***********");
                nativeCallIn(THIRTPARTY_ORIENTATION, "");
                Log.v("PetPRO","************* XXX3 ***********");
            } catch (JSONException e) {
                e.printStackTrace();
            }

	}
	
	/**
	 * Runs on the UI thread via callOut. Only the positive button sends EXIT to native code, and
	 * the negative button just closes the dialog. Because it is not cancelable, back and outside
	 * taps cannot dismiss it.
	 */
	public void doExit() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Th\u00c3\u00b4ng b\u00c3\u00a1o");
        alertDialog.setMessage("B\u00e1\u00ba\u00a1n th\u00e1\u00bb\u00b1c s\u00e1\u00bb\u00b1 mu\u00e1\u00bb\u2018n tho\u00c3\u00a1t game?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u00c4\ufffd\u00e1\u00bb\u201cng \u00c3\u00bd", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                nativeCallIn(THIRTPARTY_EXIT, "");
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "B\u00e1\u00bb\ufffd qua", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
    }
	
	@Override
       public Cocos2dxGLSurfaceView onCreateView() {
           Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
           // Assume we use only 16bit EGL.
           glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
           return glSurfaceView;
       }
	
	/**
	 * Copies on the calling thread in 4096-byte chunks, and FileOutputStream truncates an existing
	 * target. Errors from opening, reading or writing reach the caller, while errors on close are
	 * swallowed so both streams are always attempted.
	 */
	public static void copy(String src, String dst) throws IOException 
    {
       Thread thread = new Thread(new Runnable() {
       @Override
          public void run() {
          }
      });
       thread.start();

       File f1 = new File(src);
       File f2 = new File(dst);
       FileInputStream in = null;
       FileOutputStream out= null;
 
       try
       {
          in= new FileInputStream(f1);
          out= new FileOutputStream(f2);
 
          byte[] buf= new byte[4096];
          int len= 0;
          // read returns -1 at end of file, and only len bytes are written because the last chunk
          // can be short; a 10000-byte file is copied as 4096, 4096 and 1808 bytes.
          while((len= in.read(buf)) != -1)
          {
              out.write(buf, 0, len);
          }
      }
      finally
      {
           try
           {
           if(in != null)
           {
              in.close();
           }
           }
           catch(IOException e)
           {
           }
           try
           {
              if(out != null)
              {
              out.close();
              }
          }
           catch(IOException e)
           {
           }
      }
      }

}

/*
 * Hosts the cocos2d-x game in a landscape Android activity and gives the native side entry points
 * for ads, in-app billing, music, store, web and video links. Most entry points only store their
 * argument in a field and post a message id to the handler, so the real work runs in handleMessage
 * on the main thread; fields such as _package_name, _youtube_key and _web_url carry the argument
 * across. The billing service is bound in onCreate, and once it connects the stored purchase flag
 * is refreshed. Ad views exist only after set_ads_jni, and results go back through the static
 * native methods.
 */
package org.cocos2dx.cpp;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.kigle.project.tayocon_colorgame.R;

import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Picks which set of ad unit ids initInfo assigns; initInfo always switches on COLOR, so the
	 * other constants only matter if that line changes.
	 */
	enum Flavor
	{
		JOB,
		HABIT,
		ENGLISH,
		COLOR,
		REPAIR,
		MONSTER,
		STORY_1,
		STORY_2,
	}

	/**
	 * Ad unit ids filled in by initInfo. onCreate calls initInfo before anything else, so they are
	 * set before set_ads_jni or any handler case reads them.
	 */
	private String ADMOB_FINISH;
	private String ADMOB_BANNER;
	private String ADMOB_ID;
	private String ADMOB_INTERSTITIAL;


	//---------------------------------------------------------------------------------------------------
	// Note: In-app Billing
	public static final int PURCHASE_FAIL			= -1;
	/**
	 * Codes passed to nativePurcaseResult: FAIL on any error or a cancelled buy flow,
	 * SUCCESS_ALREADY when the purchase query already finds an owned item, SUCCESS when
	 * onActivityResult receives a completed purchase.
	 */
	public static final int PURCHASE_SUCCESS_ALREADY	= 0;
	public static final int PURCHASE_SUCCESS			= 1;

	/**
	 * Values accepted by set_ads_jni: ADS_NO creates nothing, ADS_ALL creates banner and
	 * interstitial, and the other two create only one. The finish-dialog ad is created for every
	 * value except ADS_NO.
	 */
	public static final int ADS_NO					= -1;
	public static final int ADS_ALL					= 0;
	public static final int ADS_INTERSTITIAL			= 1;
	public static final int ADS_BANNER				= 2;

	/**
	 * Static billing binding, assigned in onServiceConnected and set back to null in
	 * onServiceDisconnected. Only the MSG_PURCHASE_PACKAGE / MSG_GET_PURCHASE case checks it for
	 * null before use.
	 */
	static com.a.a.a.a_2 mService;
	private ServiceConnection mServiceConn;

	/**
	 * At most one player is held: playMusicJni releases the previous one first, and completion,
	 * stop and failure all leave this null.
	 */
	private MediaPlayer mp;
	/**
	 * Set to this activity in onCreate and handed to native code by cppCall_logsth; it is null
	 * until onCreate runs.
	 */
	public static Object activity;
	public static Object cppCall_logsth()
	{
		return AppActivity.activity;
	}

	//---------------------------------------------------------------------------------------------------
	// Note: Move info
	private final int MSG_UPDATE_APP = 2000;
	private final int MSG_MOVE_APP = 2001;
	private final int MSG_MOVE_COMPANY = 2002;
	private final int MSG_MOVE_YOUTUBE_CHANNEL = 3000;
	private final int MSG_MOVE_YOUTUBE_VIDEO = 3001;
	private final int MSG_MOVE_WEB = 4000;

	private final int MSG_ADS_MAKE_BANNER = 5001;
	private final int MSG_ADS_SHOW_BANNER = 5002;
	private final int MSG_ADS_HIDE_BANNER = 5003;

	private final int MSG_ADS_MAKE_INTERSTITIAL = 5100;
	private final int MSG_ADS_SHOW_INTERSTITIAL = 5101;
	private final int MSG_ADS_MAKE_FINISH = 5200;
	private final int MSG_ADS_SHOW_FINISH = 5201;
	private final int MSG_ADS_HIDE_FINISH = 5202;

	private final int MSG_PURCHASE_PACKAGE = 6000;
	private final int MSG_PURCHASE_PACKAGE2 = 6001;
	private final int MSG_GET_PURCHASE = 6002;

	private final int MSG_CONTINUE_ACTIVE = 7000;
	private final int MSG_REPEAT_ACTIVE = 7001;

	private final int MSG_CONSUME_INAPP = 8000;

	private static native void nativePurcaseResult(int success);

	private static native void nativeFinishHide();

	// Note: Ads
	private static native void nativeFinishFullAds1();

	private static native void nativeFinishFullAds2();
	//---------------------------------------------------------------------------------------------------

	int _adsType;
	/**
	 * GL view heights used when the banner is shown (small) or hidden (big); both are computed in
	 * MSG_ADS_MAKE_BANNER and also written to preferences.
	 */
	int _view_height_small;
	int _view_height_big;
	e_2 _adView;
	h interstitial;
	/**
	 * Set by showFullAds and cleared by finishFullAds, so each showFullAds call leads to at most
	 * one nativeFinishFullAds callback. isMainScene picks which of the two callbacks that is.
	 */
	boolean isShowFullAds;
	boolean isMainScene;
	int _os_version;

	/**
	 * Arguments stored by the *_jni methods for the handler case they post; a second call before
	 * the message is handled overwrites the value the first call stored.
	 */
	String _web_url;
	String _package_name;
	String _company_name;
	String _country;
	int _version_code;
	RelativeLayout _finishLayout;
	String _youtube_key;
	e_2 _finishAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run first so the ADMOB_* ids are set before any ad code can read them.
		initInfo();
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// Locks the screen to landscape while still following the sensor between the two
			// landscape directions.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			// Allows every operation StrictMode would otherwise flag on this thread, such as disk
			// or network access on the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		activity = this;
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				AppActivity.mService = null;
				System.out.println("onServiceDisconnected");
				Log.d("cocos", "onServiceDisconnected");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				Log.d("cocos", "onServiceConnected");
				System.out.println("onServiceConnected");

				// Once the binding is live the purchase query is queued, so the stored is_purchase
				// flag is refreshed on every start without reporting anything to native code.
				AppActivity.mService = com.a.a.a.a_2.a_3.a(service);
				get_purchase();
			}
		};
		// Binds by action and the Play Store package; BIND_AUTO_CREATE starts the service if
		// needed, and the connection callbacks above fill or clear mService.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		this.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		// Country code of the default locale at start-up, returned unchanged by get_country_jni.
		_country = this.getApplicationContext().getResources().getConfiguration().locale.getCountry();
		// Fixed value returned by get_version_code_jni; it is not read from the package manager.
		_version_code = 15;
		_os_version = Build.VERSION.SDK_INT;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ad views are released only if their creation messages have already run.
		if (_adView != null)
			_adView.c();
		if (_finishAdView != null)
			_finishAdView.c();
	}

	@Override
	protected void onPause()
	{
		// The ad views get b() before the superclass pause, while onResume calls a() before the
		// superclass resume.
		if (_adView != null)
			_adView.b();
		if (_finishAdView != null)
			_finishAdView.b();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (_adView != null)
			_adView.a();
		if (_finishAdView != null)
			_finishAdView.a();
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Divides by xdpi over 160 rather than by the density scale, so for example 640 px at an xdpi
	 * of 320 gives 640 / 2 = 320.
	 */
	private int pxToDp(Context context, int px)
	{
		return Math.round(px / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	//---------------------------------------------------------------------------------------------------
	// mark. Note: Ads
	public int dpToPx(int dp)
	{
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Created while the activity is constructed, so every message, even one posted from the helper
	 * threads in set_ads_jni or showFullAds, is handled on the main thread.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Intent i;
			int deviceHeight;
			
			switch (msg.what)
			{
				// Note: Banner Ad
				case MSG_ADS_MAKE_BANNER:
				{
					// A full-screen transparent layer added over the game view; the banner is
					// placed at its bottom centre so it can float over the GL surface.
					RelativeLayout layout = new RelativeLayout(AppActivity.this);
					ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					AppActivity.this.addContentView(layout, rlParams);
					layout.bringToFront();
					layout.setBackgroundColor(Color.TRANSPARENT);

					_adView = new e_2(Cocos2dxActivity.getContext());
					_adView.setAdUnitId(ADMOB_BANNER);

					DisplayMetrics metrics = AppActivity.this.getApplicationContext().getResources().getDisplayMetrics();
					deviceHeight =  metrics.heightPixels;

					_adView.setAdSize(d_2.g);

					Log.d("cocos", "_adView.getAdSize() 111 === "+_adView.getAdSize().a());
					Log.d("cocos", "_adView.getAdSize() 222 === "+_adView.getAdSize().a(AppActivity.this));

					// Worked example: screen height 1080, ad height 100 and no navigation bar give
					// normal_height 100, small 980 and big 1080; with a 48 px bar normal_height is
					// 52, small 1028 and big 1128.
					int navigationBar = AppActivity.this.getNavigationBarHeight(Cocos2dxActivity.getContext());
					int adsViewHeight = _adView.getAdSize().a(AppActivity.this);
					int normal_height = adsViewHeight - navigationBar;

					_view_height_big = deviceHeight + AppActivity.this.getNavigationBarHeight(Cocos2dxActivity.getContext());
					_view_height_small = deviceHeight - normal_height;

					// Saved under the Cocos2dxPrefsFile preferences so code reading these keys
					// sees the same heights the handler uses.
					SharedPreferences.Editor editer = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
					editer.putInt("view_height_small", _view_height_small);
					editer.putInt("view_height_big", _view_height_big);
					editer.commit();

					_adView.setAdListener(new com.google.android.gms.ads.a_2()
					{
						@Override
						public void a()
						{
							super.a();
							Log.d("cocos", "banner 111");
						}

						@Override
						public void a(int i)
						{
							super.a(i);
							Log.d("cocos", "banner 222 === "+i);
						}

						@Override
						public void b()
						{
							super.b();
						}

						@Override
						public void c()
						{
							super.c();
						}

						@Override
						public void d()
						{
							super.d();

						}
					});


					// set center bottom
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);


					layout.addView(_adView, params);

					// Child-directed ad request
					Bundle extras = new Bundle();
					extras.putBoolean("is_designed_for_families", true);
					c_2 adRequest = new c_2.a_2()
							.a(AdMobAdapter.class, extras)
							.a(true)
							.a();
					_adView.a(adRequest);
					// The banner starts loading hidden and stays hidden until setBannerVisible
					// posts MSG_ADS_SHOW_BANNER.
					_adView.setVisibility(View.INVISIBLE);
					break;
				}
				case MSG_ADS_SHOW_BANNER:
				{
					// Shrinking the GL view to the small height keeps the game area above the
					// banner instead of under it.
					_adView.setVisibility(View.VISIBLE);
					Cocos2dxGLSurfaceView cocosView = AppActivity.this.getGLSurfaceView();
					ViewGroup.LayoutParams cocosViewParam = cocosView.getLayoutParams();
					cocosViewParam.height = _view_height_small;
					cocosView.setLayoutParams(cocosViewParam);
					break;
				}
				case MSG_ADS_HIDE_BANNER:
				{
					// Restoring the big height gives the freed banner space back to the game.
					_adView.setVisibility(View.INVISIBLE);
					Cocos2dxGLSurfaceView cocosView = AppActivity.this.getGLSurfaceView();
					ViewGroup.LayoutParams cocosViewParam = cocosView.getLayoutParams();
					cocosViewParam.height = _view_height_big;
					cocosView.setLayoutParams(cocosViewParam);
					break;
				}

				// Note: Interstitial Ad
				case MSG_ADS_MAKE_INTERSTITIAL:
				{
					// The request starts as soon as the object is made, so it may already be
					// loaded by the first showFullAds call.
					interstitial = new h(getApplicationContext());
					interstitial.a(ADMOB_INTERSTITIAL);

					Bundle extras = new Bundle();
					extras.putBoolean("is_designed_for_families", true);
					c_2 adRequest = new c_2.a_2()
							.a(AdMobAdapter.class, extras)
							.a(true)
							.a();

					interstitial.a(adRequest);
					interstitial.a(new com.google.android.gms.ads.a_2()
					{
						@Override
						public void a()
						{
							super.a();
							Log.d("cocos", "interstitial onAdLoaded");
						}

						@Override
						public void a(int i)
						{
							super.a(i);
							// Both this callback and c() call finishFullAds, so native code is
							// told the ad step is over on either path; the isShowFullAds flag
							// keeps it to one callback.
							finishFullAds();
							Log.d("cocos", "interstitial onAdFailedToLoad");
						}

						@Override
						public void b()
						{
							super.b();
						}

						@Override
						public void c()
						{
							super.c();
							finishFullAds();
						}

						@Override
						public void d()
						{
							super.d();
						}
					});
					break;
				}
				case MSG_ADS_SHOW_INTERSTITIAL:
				{
					// When interstitial.a() returns false, or nothing was created, finishFullAds
					// runs at once instead of b(), so the native side is never left waiting.
					if(interstitial == null)
						finishFullAds();
					else
					{
						if (interstitial.a())
							interstitial.b();
						else
							finishFullAds();
					}
					break;
				}
				case MSG_ADS_MAKE_FINISH:
				{
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int heightPx = displaymetrics.heightPixels;
					int adsPx = dpToPx(250);
					Log.d("cocos", "heightPx === "+heightPx);
					Log.d("cocos", "adsPx === "+adsPx);
					// Uses the big layout only when two 250 dp ad heights fit: 1080 px at density
					// 2 gives 500 * 2 = 1000 <= 1080, so big; at density 3, 1500 > 1080, so the
					// normal layout.
					boolean isBig = adsPx*2 <= heightPx;

					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					_finishLayout = (RelativeLayout) inflater.inflate(isBig?R.layout.finish_layout_big:R.layout.finish_layout, null);
					_finishLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					_finishLayout.setVisibility(View.INVISIBLE);
					// The dialog is added hidden to the cocos frame layout and is shown only
					// through MSG_ADS_SHOW_FINISH.
					mFrameLayout.addView(_finishLayout);

					Button yes = _finishLayout.findViewById(isBig?R.id.finish_yes_big:R.id.finish_yes);
					Button no = _finishLayout.findViewById(isBig?R.id.finish_no_big:R.id.finish_no);

					yes.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Confirming ends the whole process immediately instead of finishing
							// the activity.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});

					no.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Declining hides the dialog through the handler and tells the native
							// side the dialog is gone.
							handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
							nativeFinishHide();
						}
					});

					_finishAdView = new e_2(Cocos2dxActivity.getContext());
					_finishAdView.setAdUnitId(ADMOB_FINISH);
					_finishAdView.setAdSize(d_2.e);

					_finishAdView.setAdListener(new com.google.android.gms.ads.a_2()
					{
						@Override
						public void a()
						{
							super.a();
							Log.d("cocos", "finish onAdLoaded");
						}

						@Override
						public void a(int i)
						{
							super.a(i);
							Log.d("cocos", "finish onAdFailedToLoad === "+i);
						}

						@Override
						public void b()
						{
							super.b();
							Log.d("cocos", "finish onAdOpened");
						}

						@Override
						public void c()
						{
							super.c();
						}

						@Override
						public void d()
						{
							super.d();
						}
					});

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

					RelativeLayout adsLayout = _finishLayout.findViewById(isBig?R.id.finish_ads_big:R.id.finish_ads);
					adsLayout.addView(_finishAdView, params);

					// Child-directed ad request
					Bundle extras = new Bundle();
					extras.putBoolean("is_designed_for_families", true);
					c_2 adRequest = new c_2.a_2()
							.a(AdMobAdapter.class, extras)
							.a(true)
							.a();
					_finishAdView.a(adRequest);
					break;
				}
				case MSG_ADS_SHOW_FINISH:
				{
					// _finishLayout stays null until MSG_ADS_MAKE_FINISH has run, which happens
					// only after set_ads_jni with a value other than ADS_NO.
					_finishLayout.setVisibility(View.VISIBLE);
					_finishLayout.bringToFront();
					break;
				}
				case MSG_ADS_HIDE_FINISH:
				{
					_finishLayout.setVisibility(View.INVISIBLE);
					break;
				}


				// Note: In-app Billing
				case MSG_PURCHASE_PACKAGE:
				case MSG_GET_PURCHASE:
				{
					Log.d("cocos", "MSG_PURCHASE_PACKAGE 111");

					boolean is_purchase = false;
					if(mService != null)
					{
						Log.d("cocos", "MSG_PURCHASE_PACKAGE 222");

						try
						{
							// The first page is requested with a null continuation token; later
							// pages pass back the token from the previous page.
							Bundle responseData = mService.a(3, getPackageName(), "inapp", (String) null);
							Log.d("cocos", "MSG_PURCHASE_PACKAGE 333");

							String continueToken = null;
							while (true)
							{
								int responseCode = responseData.getInt("RESPONSE_CODE");
								Log.d("cocos", "MSG_PURCHASE_PACKAGE 444");

								if (responseCode == 0)
								{
									ArrayList<String> purchaseDataList = responseData.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
									continueToken = responseData.getString("INAPP_CONTINUATION_TOKEN");
									Log.d("cocos", "MSG_PURCHASE_PACKAGE 555 === "+purchaseDataList.size());
									Log.d("cocos", "MSG_PURCHASE_PACKAGE 555 === "+continueToken);
									// Any non-empty purchase list counts as owned, whatever
									// product it holds, and the flag is only ever set to true
									// here, never cleared.
									if(purchaseDataList.size() > 0)
									{
										Log.d("cocos", "MSG_PURCHASE_PACKAGE 666 === "+new JSONObject(purchaseDataList.get(0)));
										
										SharedPreferences.Editor editer = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
										editer.putBoolean("is_purchase", true);
										editer.commit();

										is_purchase = true;
									}
								}

								// Stops on the first page that shows a purchase or when no
								// continuation token comes back. A non-zero response code leaves
								// the token null and also ends the loop.
								if(is_purchase == true || continueToken == null)
								{
									break;
								}
								else
								{
									Log.d("cocos", "MSG_PURCHASE_PACKAGE 666");
									responseData = mService.a(3, getPackageName(), "inapp", continueToken);
								}
							}
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					
					if(msg.what == MSG_PURCHASE_PACKAGE)
					{
						if(is_purchase)
						{
							nativePurcaseResult(PURCHASE_SUCCESS_ALREADY);
						}
						else
						{
							// Nothing owned was found, so the buy flow runs as a separate message.
							handler.sendEmptyMessage(MSG_PURCHASE_PACKAGE2);
						}
					}
					
					break;
				}
				case MSG_PURCHASE_PACKAGE2:
				{
					Log.d("cocos", "MSG_PURCHASE_PACKAGE2 111");
					try
					{
						Log.d("cocos", "MSG_PURCHASE_PACKAGE2 222");

						Bundle itemBundel = new Bundle();
						// The only product this code asks about and buys is item_0.
						ArrayList<String> skuList = new ArrayList<String>();
						skuList.add("item_0");
						itemBundel.putStringArrayList("ITEM_ID_LIST", skuList);

						Log.d("cocos", "MSG_PURCHASE_PACKAGE2 333");

						Bundle skuDetails = mService.a(3, getPackageName(), "inapp", itemBundel);
						int resId = skuDetails.getInt("RESPONSE_CODE");
						Log.d("cocos", "MSG_PURCHASE_PACKAGE2 444");

						// With a non-zero response code for the item query, the case ends without
						// calling nativePurcaseResult.
						if (resId == 0)
						{
							Log.d("cocos", "MSG_PURCHASE_PACKAGE2 555");
							Bundle responseData = mService.a(3, getPackageName(), "inapp", (String) null);
							Log.d("cocos", "MSG_PURCHASE_PACKAGE2 666");

							boolean is_purchase = false;
							String continueToken = null;
							// Walks the purchase pages until an entry with productId item_0 is
							// found or no continuation token remains.
							while (true)
							{
								int responseCode = responseData.getInt("RESPONSE_CODE");
								if (responseCode == 0)
								{
									ArrayList<String> purchaseDataList = responseData.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
									continueToken = responseData.getString("INAPP_CONTINUATION_TOKEN");

									for (int index = 0; index < purchaseDataList.size(); index++)
									{
										String purchaseData = purchaseDataList.get(index);
										JSONObject obj = new JSONObject(purchaseData);
										if (obj.getString("productId").equals("item_0"))
										{
											is_purchase = true;
											break;
										}
									}
								}

								if(is_purchase == true || continueToken == null)
								{
									break;
								}
								else
								{
									responseData = mService.a(3, getPackageName(), "inapp", continueToken);
								}
							}


							Log.d("cocos", "MSG_PURCHASE_PACKAGE2 777");
							Bundle buyIntentBundle = mService.a(3, getPackageName(), "item_0", "inapp", "inapp");
							PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
							// Request code 1001 must match the check in onActivityResult, which is
							// where the purchase result reaches native code.
							startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
									Integer.valueOf(0), Integer.valueOf(0),
									Integer.valueOf(0));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						nativePurcaseResult(PURCHASE_FAIL);
					}
					
					break;
				}
				case MSG_CONSUME_INAPP:
				{
					try
					{
						String continueToken = null;
						// Starts with a null token and feeds each returned continuation token back
						// in, so every page of purchases is visited.
						while (true)
						{
							Bundle responseData = mService.a(3, getPackageName(), "inapp", continueToken);
							int responseCode = responseData.getInt("RESPONSE_CODE");
							if (responseCode == 0)
							{
								ArrayList<String> purchaseDataList = responseData.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
								continueToken = responseData.getString("INAPP_CONTINUATION_TOKEN");
								
								System.out.println("purchaseDataList.size() === "+purchaseDataList.size());
								for (int index = 0; index < purchaseDataList.size(); index++)
								{
									String purchaseData = purchaseDataList.get(index);
									JSONObject obj = new JSONObject(purchaseData);
									System.out.println("purchaseData === "+purchaseData);
									
									// Each purchase's purchaseToken is passed to mService.b; a
									// return of 0 is only logged.
									int remove = mService.b(3, getPackageName(), obj.getString("purchaseToken"));
									if(remove == 0)
										System.out.println("remove =======");
								}
							}

							// Stop once there are no more pages of purchases
							if(continueToken == null)
							{
								break;
							}
						}
					} catch (RemoteException e)
					{
						e.printStackTrace();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
				}


				// Note: Move info
				case MSG_UPDATE_APP:
				{
					// Opens the store page for this app's own package.
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
					startActivity(i);
					break;
				}
				case MSG_MOVE_APP:
				{
					PackageManager pm = AppActivity.this.getPackageManager();
					try
					{
						// If the package is installed its launch intent is started; a
						// NameNotFoundException falls through to its store page instead.
						pm.getApplicationInfo(_package_name, PackageManager.GET_META_DATA);
						i = AppActivity.this.getPackageManager().getLaunchIntentForPackage(_package_name);
						startActivity(i);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+_package_name));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

					break;
				}
				case MSG_MOVE_COMPANY:
				{
					// Searches the store for every app under the publisher name given to
					// move_company_jni.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+_company_name));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				}
				case MSG_MOVE_YOUTUBE_CHANNEL:
				{
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					// Tries the YouTube app first by fixing the package, then opens the same URL
					// in any handler if that launch throws.
					intent1.setPackage("com.google.android.youtube");
					intent1.setData(Uri.parse("https://www.youtube.com/channel/"+_youtube_key));
					try
					{
						startActivity(intent1);
					}
					catch (android.content.ActivityNotFoundException e)
					{
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse("https://www.youtube.com/channel/"+_youtube_key));
						startActivity(intent2);
					}
					catch(Exception e)
					{
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse("https://www.youtube.com/channel/"+_youtube_key));
						startActivity(intent2);
					}

					break;
				}
				case MSG_MOVE_YOUTUBE_VIDEO:
				{
					Intent intent1 = new Intent(Intent.ACTION_VIEW);
					intent1.setPackage("com.google.android.youtube");
					intent1.setData(Uri.parse("https://www.youtube.com/watch?v="+_youtube_key));
					try
					{
						startActivity(intent1);
					}
					catch (android.content.ActivityNotFoundException e)
					{
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse("https://www.youtube.com/watch?v="+_youtube_key));
						startActivity(intent2);
					}
					catch(Exception e)
					{
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse("https://www.youtube.com/watch?v="+_youtube_key));
						startActivity(intent2);
					}

					break;
				}
				case MSG_MOVE_WEB:
				{
					i = new Intent(Intent.ACTION_VIEW);
					// Opens whatever URL move_web_jni stored, with no check on its scheme.
					i.setData(Uri.parse(_web_url));
					startActivity(i);
					break;
				}

				case MSG_CONTINUE_ACTIVE:
				{
					Toast.makeText(AppActivity.this, "continuos play game is actived", Toast.LENGTH_SHORT).show();

					break;
				}
				case MSG_REPEAT_ACTIVE:
				{
					Toast.makeText(AppActivity.this, "repeat play game is actived", Toast.LENGTH_SHORT).show();

					break;
				}
			}
		}
	};

	void consumeTestDevice()
	{
		// Posts the message that walks every purchase page and passes each purchase token to
		// mService.b.
		handler.sendEmptyMessage(MSG_CONSUME_INAPP);
	}
	
	void initInfo()
	{
		Flavor flavor = Flavor.COLOR;
		// The switch always takes the COLOR branch, so only those four ids are ever used.
		switch (flavor)
		{
			case JOB:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_JOB";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_JOB";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_JOB";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_JOB";
				break;

			case HABIT:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_HABIT";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_HABIT";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_HABIT";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_HABIT";
				break;

			case ENGLISH:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_ENGLISH";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_ENGLISH";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_ENGLISH";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_ENGLISH";
				break;

			case COLOR:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_COLOR";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_COLOR";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_COLOR";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_COLOR";
				break;

			case REPAIR:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_REPAIR";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_REPAIR";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_REPAIR";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_REPAIR";
				break;

			case MONSTER:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_MONSTER";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_MONSTER";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_MONSTER";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_MONSTER";
				break;

			case STORY_1:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_STORY_1";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_STORY_1";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_STORY_1";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_STORY_1";
				break;

			case STORY_2:
				ADMOB_ID = "YOUR_ADMOB_APP_ID_STORY_2";
				ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID_STORY_2";
				ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID_STORY_2";
				ADMOB_FINISH = "YOUR_ADMOB_FINISH_ID_STORY_2";
				break;
		}
	}

	public void update_app_jni()
	{
		handler.sendEmptyMessage(MSG_UPDATE_APP);
	}

	/**
	 * The field is read when MSG_MOVE_APP is handled, so the package name must be stored before
	 * the message is posted, as it is here.
	 */
	public void move_app_jni(String package_name)
	{
		_package_name = package_name;
		handler.sendEmptyMessage(MSG_MOVE_APP);
	}

	public void move_company_jni(String company_name)
	{
		Log.d("cocos", "move_company_jni === "+company_name);
		_company_name = company_name;
		handler.sendEmptyMessage(MSG_MOVE_COMPANY);
	}

	public void move_youtube_channel_jni(String youtube_key)
	{
		_youtube_key = youtube_key;
		handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_CHANNEL);
	}

	public void move_youtube_video_jni(String youtube_key)
	{
		_youtube_key = youtube_key;
		handler.sendEmptyMessage(MSG_MOVE_YOUTUBE_VIDEO);
	}

	public void move_web_jni(String web_url)
	{
		_web_url = web_url;
		handler.sendEmptyMessage(MSG_MOVE_WEB);
	}

	/**
	 * i.a receives the app id before any ad is created; each creation message is then posted from
	 * its own short thread, so the order among banner, interstitial and finish creation is not
	 * fixed.
	 */
	public void set_ads_jni(int ads_type)
	{
		Log.d("cocos", "set_ads_jni === "+ads_type);
		_adsType = ads_type;
		if(_adsType != ADS_NO)
		{
			i.a(AppActivity.this, ADMOB_ID);

			// Normal
			if(_adsType == ADS_ALL || _adsType == ADS_BANNER)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						handler.sendEmptyMessage(MSG_ADS_MAKE_BANNER);
					}
				}.start();
			}

			if(_adsType == ADS_ALL || _adsType == ADS_INTERSTITIAL)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						handler.sendEmptyMessage(MSG_ADS_MAKE_INTERSTITIAL);
					}
				}.start();
			}

			// Finish
			new Thread()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(MSG_ADS_MAKE_FINISH);
				}
			}.start();
		}
	}

	/**
	 * 1 shows the banner and any other value hides it; calls are ignored while _adView is still
	 * null.
	 */
	public void setBannerVisible(int visible)
	{
		if(_adView != null)
		{
			if(visible == 1)
				handler.sendEmptyMessage(MSG_ADS_SHOW_BANNER);
			else
				handler.sendEmptyMessage(MSG_ADS_HIDE_BANNER);
		}
	}

	/**
	 * Scene 0 marks the main scene, which later picks nativeFinishFullAds1; any other value picks
	 * nativeFinishFullAds2. With no interstitial the callback fires at once on the calling thread.
	 */
	public void showFullAds(int scene)
	{
		isShowFullAds = true;
		if (scene == 0)
			isMainScene = true;
		else
			isMainScene = false;

		if (interstitial == null)
		{
			finishFullAds();
		} else
		{
			new Thread()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(MSG_ADS_SHOW_INTERSTITIAL);
				}
			}.start();
		}
	}

	/**
	 * Does nothing unless showFullAds set the flag. It queues a new interstitial request for the
	 * next show and clears the flag before the native callback, so if both listener callbacks
	 * fire, only the first reaches native code.
	 */
	private void finishFullAds()
	{
		if (isShowFullAds)
		{
			if (interstitial != null)
			{
				Bundle extras = new Bundle();
				extras.putBoolean("is_designed_for_families", true);
				c_2 adRequest = new c_2.a_2()
						.a(AdMobAdapter.class, extras)
						.a(true)
						.a();
				interstitial.a(adRequest);

			}
			isShowFullAds = false;
			if (isMainScene)
				nativeFinishFullAds1();
			else
				nativeFinishFullAds2();
		}
	}

	/**
	 * Returns a non-zero height only when the device has no permanent menu key, no back key and no
	 * phone radio; it then reads the system navigation_bar_height dimension, or 0 if that resource
	 * is missing.
	 */
	int getNavigationBarHeight(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if(!hasMenuKey && !hasBackKey
				&& ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			// The device has a navigation bar
			Resources resources = getContext().getResources();

			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
		}
		return 0;
	}

	/**
	 * 1 shows the finish dialog and any other value hides it; both cases expect _finishLayout to
	 * exist already.
	 */
	public void setFinishVisible(int visible)
	{
		if(visible == 1)
			handler.sendEmptyMessage(MSG_ADS_SHOW_FINISH);
		else
			handler.sendEmptyMessage(MSG_ADS_HIDE_FINISH);
	}

	/**
	 * Loads the file from assets and prepares it synchronously before starting. The completion
	 * listener frees the player, and any failure is logged and leaves mp null, so stop, pause and
	 * resume then do nothing.
	 */
	public void playMusicJni(String szFile)
	{
		try
		{
			if(mp != null)
				mp.release();
			AssetFileDescriptor fd = this.getAssets().openFd(szFile);
			mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			mp.prepare();
			// The descriptor is closed only after prepare, once the player has been given the
			// file.
			fd.close();
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer arg0)
				{
					mp.release();
					mp = null;
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mp = null;
		}
	}

	public void stopMusicJni()
	{
		if(mp != null)
		{
			mp.release();
			mp = null;
		}
	}

	public void pauseMusicJni()
	{
		if(mp != null)
			mp.pause();
	}

	public void resumeMusicJni()
	{
		// Restarts the current player; after completion or stop mp is null and this does nothing.
		if(mp != null)
			mp.start();
	}

	public void sendAnalasticJni(String first, String second, String third)
	{

	}

	/**
	 * Returns 1 if installed, otherwise -1. Installed ids are cached in _install_list and answered
	 * from it without asking the package manager again; missing ids are checked again on every
	 * call.
	 */
	public int get_is_install_jni(String package_id)
	{
		if(_install_list == null)
			_install_list = new ArrayList<String>();

		for(int i = 0; i<_install_list.size(); i++)
		{
			if(_install_list.get(i).equals(package_id))
				return 1;
		}

		PackageManager pm = AppActivity.this.getPackageManager();
		try
		{
			pm.getApplicationInfo(package_id, PackageManager.GET_META_DATA);
			_install_list.add(package_id);
			return 1;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	public String get_country_jni()
	{
		return _country;
	}

	public void review_jni()
	{
		// Opens this app's store page directly instead of posting a message to the handler.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
		startActivity(intent);
	}

	void get_purchase()
	{
		handler.sendEmptyMessage(MSG_GET_PURCHASE);
	}

	public void purchase_jni()
	{
		handler.sendEmptyMessage(MSG_PURCHASE_PACKAGE);
	}

	public int get_version_code_jni()
	{
		return _version_code;
	}

	public int get_os_version_jni()
	{
		return _os_version;
	}

	/**
	 * Opens and closes the asset only to test that it exists: 1 if it opens, -1 on any
	 * IOException.
	 */
	public int isFileInAssets(String file)
	{
		AssetManager am = getAssets();

		try
		{
			am.open(file).close();
			return 1;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Created lazily by get_is_install_jni on its first call.
	 */
	ArrayList<String> _install_list;

	/**
	 * 1 shows the continuous-play toast and any other value the repeat-play toast.
	 */
	public void set_continue_msg_jni(int is_continue)
	{
		if(is_continue == 1)
			handler.sendEmptyMessage(MSG_CONTINUE_ACTIVE);
		else
			handler.sendEmptyMessage(MSG_REPEAT_ACTIVE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the buy flow started with request code 1001 in MSG_PURCHASE_PACKAGE2 is handled;
		// other request codes are ignored.
		if(requestCode == 1001)
		{
			if (resultCode == RESULT_OK)
			{
				try
				{
					// Missing or unparsable purchase data, or data without a purchaseToken, throws
					// and is reported as PURCHASE_FAIL.
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					JSONObject obj = new JSONObject(purchaseData);
					Bundle bundle = new Bundle();
					bundle.putString("receipt", obj.toString());
					bundle.putString("purchaseToken", obj.getString("purchaseToken"));
					
					// The is_purchase preference is written before PURCHASE_SUCCESS is sent, so
					// native code reading it after the callback sees true.
					SharedPreferences.Editor editer = AppActivity.this.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
					editer.putBoolean("is_purchase", true);
					editer.commit();
					
					nativePurcaseResult(PURCHASE_SUCCESS);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					nativePurcaseResult(PURCHASE_FAIL);
				}
			}
			else
			{
				// A cancelled or failed buy flow returns a result other than RESULT_OK and is
				// reported as PURCHASE_FAIL.
				nativePurcaseResult(PURCHASE_FAIL);
			}
		}
	}
}

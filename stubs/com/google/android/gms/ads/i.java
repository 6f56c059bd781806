// Stand-in for the ad service's entry point (its obfuscated name kept): it serves every request with a blank ad,
// loaded on the main thread after the call, and logs under tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class i
{
	static final String TAG = "Ads";

	public static void a(Context context, String appId)
	{
		Log.i(TAG, "started for " + appId);
	}

	static void serve(String adUnitId, c_2 request, Runnable loaded)
	{
		Log.i(TAG, adUnitId + " requested" + (request.childDirected ? " (child-directed)" : ""));
		new Handler(Looper.getMainLooper()).post(loaded);
	}
}

// Stand-in for the ad service's interstitial (its obfuscated name kept): it serves a blank ad; shown, it is opened and
// closed at once and must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class h
{
	private String adUnitId;
	private a_2 listener = new a_2();
	private boolean loaded;

	public h(Context context)
	{
	}

	public void a(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void a(c_2 request)
	{
		i.serve(adUnitId, request, new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
				listener.a();
			}
		});
	}

	public void a(a_2 listener)
	{
		this.listener = listener;
	}

	public boolean a()
	{
		return loaded;
	}

	public void b()
	{
		if (loaded)
		{
			loaded = false;
			Log.i(i.TAG, adUnitId + " shown");
			listener.b();
			listener.c();
		}
	}
}

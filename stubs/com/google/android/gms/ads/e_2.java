// Stand-in for the ad service's ad view (its obfuscated name kept): no ad network can be reached here, so it serves a
// blank ad, a plain grey placeholder of its size. a() resumes, b() pauses, c() destroys it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class e_2 extends View
{
	private String adUnitId;
	private d_2 adSize;
	private a_2 listener = new a_2();

	public e_2(Context context)
	{
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdSize(d_2 adSize)
	{
		this.adSize = adSize;
	}

	public d_2 getAdSize()
	{
		return adSize;
	}

	public void setAdListener(a_2 listener)
	{
		this.listener = listener;
	}

	public void a(c_2 request)
	{
		i.serve(adUnitId, request, new Runnable()
		{
			@Override
			public void run()
			{
				listener.a();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(d_2.toPx(getContext(), adSize.width), adSize.a(getContext()));
	}

	/**
	 * These only log a line, which the tests count; the real ad view resumes, pauses or destroys
	 * its ad.
	 */
	public void a()
	{
		Log.i(i.TAG, adUnitId + " resumed");
	}

	public void b()
	{
		Log.i(i.TAG, adUnitId + " paused");
	}

	public void c()
	{
		Log.i(i.TAG, adUnitId + " destroyed");
	}
}

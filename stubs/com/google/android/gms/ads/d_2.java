// Stand-in for the ad service's ad size in dp (its obfuscated name kept): g the banner, e the 300x250 box.
package com.google.android.gms.ads;

import android.content.Context;

public class d_2
{
	public static final d_2 g = new d_2(320, 50);
	public static final d_2 e = new d_2(300, 250);

	final int width;
	final int height;

	public d_2(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int a()
	{
		return height;
	}

	public int a(Context context)
	{
		return toPx(context, height);
	}

	static int toPx(Context context, int dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

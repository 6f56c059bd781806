// Stand-in for the ad service's listener (its obfuscated name kept): a() loaded, a(int) failed to load, b() opened,
// c() closed, d() left the app. It does nothing unless overridden.
package com.google.android.gms.ads;

public class a_2
{
	public void a()
	{
	}

	public void a(int errorCode)
	{
	}

	public void b()
	{
	}

	public void c()
	{
	}

	public void d()
	{
	}
}

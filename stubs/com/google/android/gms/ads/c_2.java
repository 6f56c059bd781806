// Stand-in for the ad service's request (its obfuscated name kept), made by its builder c_2.a_2.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2
{
	final Bundle networkExtras = new Bundle();
	boolean childDirected;

	public static class a_2
	{
		private final c_2 request = new c_2();

		public a_2 a(Class<?> adapter, Bundle extras)
		{
			request.networkExtras.putBundle(adapter.getName(), extras);
			return this;
		}

		public a_2 a(boolean childDirected)
		{
			request.childDirected = childDirected;
			return this;
		}

		public c_2 a()
		{
			return request;
		}
	}
}

// Stand-in for the cocos2d-x engine's activity: no engine runs here. It puts the game's GL view in mFrameLayout as
// the content, as the engine does, and loads the game's library (here the C stand-in stubs/game.c).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity
{
	static
	{
		System.loadLibrary("cocos2dcpp");
	}

	private static Context sContext;
	protected FrameLayout mFrameLayout;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext()
	{
		return sContext;
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView()
	{
		return mGLSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		// The view gets no renderer here, whereas the cocos2d-x activity gives it a
		// Cocos2dxRenderer before adding it.
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mFrameLayout);
	}
}

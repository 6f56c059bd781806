/*
 * Checks the ads AppActivity builds once the game calls set_ads_jni, by reading its ad fields, the
 * lines the ad views log under "Ads" and the "cocos" lines for calls back into the game. Ads
 * arrive through work posted to the main looper, so every check follows Host.idle or Host.until.
 * withAds wraps the launch, the ads call and that wait.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kigle.project.tayocon_colorgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Polls for up to five seconds until three things hold: the exit dialog's ad view exists, the
	 * interstitial is made with a() true unless the type is ADS_BANNER, and the banner exists
	 * unless the type is ADS_INTERSTITIAL. ADS_ALL therefore waits for all three, and a timeout
	 * fails the test.
	 */
	private static AppActivity withAds(int type)
	{
		AppActivity activity = Host.launch().get();
		activity.set_ads_jni(type);
		assertTrue(Host.until(() -> activity._finishAdView != null
				&& (type == AppActivity.ADS_BANNER || activity.interstitial != null && activity.interstitial.a())
				&& (type == AppActivity.ADS_INTERSTITIAL || activity._adView != null), 5000));
		return activity;
	}

	@Test
	public void launchesInSensorLandscapeWithTheScreenKeptOnTheStoreBoundAndTheGameOnScreen()
	{
		// Bound before launch, so the activity's bind during start-up reaches this very object,
		// which the test later finds in the static mService.
		Object store = Host.bindStore();
		AppActivity activity = Host.launch().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertSame(store, AppActivity.mService);
		assertTrue(activity.getGLSurfaceView().isShown());
	}

	@Test
	public void pauseResumeAndDestroyReachTheAdViews()
	{
		ActivityController<AppActivity> controller = Host.launch();
		AppActivity activity = controller.get();
		activity.set_ads_jni(AppActivity.ADS_BANNER);
		assertTrue(Host.until(() -> activity._adView != null && activity._finishAdView != null, 5000));
		// The ads are made after setup's own resume, so only this run counts: two pauses, one
		// resume and one destroy for each ad view.
		controller.pause().resume().pause().stop().destroy();
		for (String view : new String[] {"BANNER", "FINISH"})
		{
			assertEquals(2, Host.logs("Ads", "YOUR_ADMOB_" + view + "_ID_COLOR paused"));
			assertEquals(1, Host.logs("Ads", "YOUR_ADMOB_" + view + "_ID_COLOR resumed"));
			assertEquals(1, Host.logs("Ads", "YOUR_ADMOB_" + view + "_ID_COLOR destroyed"));
		}
	}

	@Test
	public void allAdsMakeAHiddenBottomBannerTheViewHeightsALoadedInterstitialAndTheSmallExitDialog()
	{
		AppActivity activity = withAds(AppActivity.ADS_ALL);
		int[] rules = ((RelativeLayout.LayoutParams) activity._adView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(View.INVISIBLE, activity._adView.getVisibility());
		SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		// The big height is the display height plus the navigation bar; the small one is 50 dp
		// less, which leaves room for the banner.
		int big = activity.getResources().getDisplayMetrics().heightPixels + activity.getNavigationBarHeight(activity);
		assertEquals(big, prefs.getInt("view_height_big", 0));
		assertEquals(big - activity.dpToPx(50), prefs.getInt("view_height_small", 0));
		assertEquals(View.INVISIBLE, activity._finishLayout.getVisibility());
		// The small dialog holds its ad in finish_ads, the big one in finish_ads_big.
		assertSame(activity._finishLayout.findViewById(R.id.finish_ads), activity._finishAdView.getParent());
	}

	@Test
	public void eachAdsTypeMakesOnlyItsOwnAdsAndNoBannerIsNeverShown()
	{
		AppActivity none = Host.launch().get();
		none.set_ads_jni(AppActivity.ADS_NO);
		// A fixed wait rather than a poll, since nothing should appear; the fields must stay null.
		Host.idle(200);
		assertNull(none._adView);
		assertNull(none.interstitial);
		assertNull(none._finishLayout);

		AppActivity banner = withAds(AppActivity.ADS_BANNER);
		Host.idle(100);
		assertNull(banner.interstitial);

		AppActivity interstitial = withAds(AppActivity.ADS_INTERSTITIAL);
		Host.idle(100);
		assertNull(interstitial._adView);
		// With no banner, showing it must leave the GL view at full height.
		interstitial.setBannerVisible(1);
		Host.idle(0);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, interstitial.getGLSurfaceView().getLayoutParams().height);
	}

	@Test
	public void screensAtLeastTwice250dpHighGetTheBigExitDialog()
	{
		// 600 dp of height is at least twice 250 dp, so the big dialog is chosen; the other tests'
		// default screen gets the small one.
		RuntimeEnvironment.setQualifiers("w900dp-h600dp");
		AppActivity activity = withAds(AppActivity.ADS_INTERSTITIAL);
		assertSame(activity._finishLayout.findViewById(R.id.finish_ads_big), activity._finishAdView.getParent());
		assertNotNull(activity._finishLayout.findViewById(R.id.finish_yes_big));
	}

	@Test
	public void theBannerShowsOverTheGameAtTheSmallHeightAndHidesWithTheGameAtTheBigOne()
	{
		AppActivity activity = withAds(AppActivity.ADS_BANNER);
		activity.setBannerVisible(1);
		// setBannerVisible posts its work, so the looper runs it before the views are read.
		Host.idle(0);
		assertEquals(View.VISIBLE, activity._adView.getVisibility());
		assertEquals(activity._view_height_small, activity.getGLSurfaceView().getLayoutParams().height);
		activity.setBannerVisible(0);
		Host.idle(0);
		assertEquals(View.INVISIBLE, activity._adView.getVisibility());
		assertEquals(activity._view_height_big, activity.getGLSurfaceView().getLayoutParams().height);
	}

	@Test
	public void aLoadedInterstitialShowsThenIsRequestedAgainAndTheMainSceneHearsItClosed()
	{
		AppActivity activity = withAds(AppActivity.ADS_INTERSTITIAL);
		// Scene 0 is the main scene, so its close is heard as nativeFinishFullAds1, never 2. The
		// two requests are the one at start-up and the one after showing, which leaves a new ad
		// loaded.
		activity.showFullAds(0);
		assertTrue(Host.until(() -> Host.logs("cocos", "nativeFinishFullAds1") == 1, 5000));
		assertEquals(1, Host.logs("Ads", "YOUR_ADMOB_INTERSTITIAL_ID_COLOR shown"));
		assertEquals(2, Host.logs("Ads", "YOUR_ADMOB_INTERSTITIAL_ID_COLOR requested (child-directed)"));
		assertTrue(activity.interstitial.a());
		assertEquals(0, Host.logs("cocos", "nativeFinishFullAds2"));
	}

	@Test
	public void withoutAnInterstitialAnotherSceneHearsTheFullAdEndAtOnce()
	{
		AppActivity activity = withAds(AppActivity.ADS_BANNER);
		activity.showFullAds(1);
		// Read without idling: with no interstitial, the answer comes at once.
		assertEquals(1, Host.logs("cocos", "nativeFinishFullAds2"));
		assertEquals(0, Host.logs("cocos", "nativeFinishFullAds1"));
	}

	@Test
	public void theExitDialogShowsOnTopAndNoHidesItAndTellsTheGame()
	{
		AppActivity activity = withAds(AppActivity.ADS_INTERSTITIAL);
		activity.setFinishVisible(1);
		Host.idle(0);
		ViewGroup frame = (ViewGroup) activity.getGLSurfaceView().getParent();
		assertTrue(activity._finishLayout.isShown());
		// As the frame's last child, the dialog is drawn above the GL view.
		assertSame(activity._finishLayout, frame.getChildAt(frame.getChildCount() - 1));
		activity._finishLayout.findViewById(R.id.finish_no).performClick();
		Host.idle(0);
		assertEquals(View.INVISIBLE, activity._finishLayout.getVisibility());
		assertEquals(1, Host.logs("cocos", "nativeFinishHide"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Show, then hide before idling: the posted calls run in order, and the dialog ends
		// hidden.
		activity.setFinishVisible(1);
		activity.setFinishVisible(0);
		Host.idle(0);
		assertEquals(View.INVISIBLE, activity._finishLayout.getVisibility());
	}

	@Test
	public void theExitDialogsYesEndsTheProcess()
	{
		AppActivity activity = withAds(AppActivity.ADS_INTERSTITIAL);
		activity.setFinishVisible(1);
		Host.idle(0);
		activity._finishLayout.findViewById(R.id.finish_yes).performClick();
		// ShadowProcess only records the kill, so the test run goes on.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

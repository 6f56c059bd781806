// The start: the C++ game's stand-in. It binds the store stand-in, launches AppActivity, then reads the game's calls
// from standard input, one a line ("method arg ..."), and calls them on the activity by name, as JNI does. Besides
// AppActivity's methods it takes "click <view id>" (the exit dialog's buttons) and "pause", "resume", "destroy".
// After each call it prints the return value and what came out. The store's buy screen is answered as not paid.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Game
{
	/**
	 * controller takes the pause, resume and destroy lines through the lifecycle; activity
	 * receives every other call.
	 */
	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	/**
	 * How many log entries and toasts were already handled, so that each report prints only the
	 * new ones.
	 */
	private int logs;
	private int toasts;
	/**
	 * wasKilled stays true once the process is killed, so this flag prints the kill a single time.
	 */
	private boolean killed;
	/**
	 * The buy request answered last; getLastIntentSenderRequest keeps giving it back, so it must
	 * not be answered twice.
	 */
	private ShadowActivity.IntentSenderRequest buyRequest;
	/**
	 * The last printed prefs and screen text; a line prints only when its text changes. An empty
	 * map's text is {}, so empty prefs never print, while the empty screen text makes the first
	 * report print the screen.
	 */
	private String prefs = "{}";
	private String screen = "";
	/**
	 * The real time the main looper has been brought up to.
	 */
	private long clock = System.currentTimeMillis();

	/**
	 * Runs play under JUnit so that Robolectric sets up Android. Failure traces go to standard
	 * output, and the exit code is 0 only on success.
	 */
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Game.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		// Bound before launch, so the activity's billing bind at start-up reaches it.
		Host.bindStore();
		controller = Host.launch();
		activity = controller.get();
		System.out.println("launched AppActivity: requested orientation " + activity.getRequestedOrientation()
				+ " (sensor landscape " + (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) + "), screen kept on "
				+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
				+ ", billing bound " + (AppActivity.mService != null) + ", GL view on screen " + activity.getGLSurfaceView().isShown());
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			String[] words = line.trim().split("\\s+");
			// A blank line trims to one empty word and is skipped.
			if (words[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			call(words);
			report();
		}
	}

	private void call(String[] words) throws Exception
	{
		// Delayed work that is already due, such as a sound's end, runs before the call.
		catchUp();
		switch (words[0])
		{
			case "pause":
				controller.pause();
				return;
			case "resume":
				controller.resume();
				return;
			case "destroy":
				controller.pause().stop().destroy();
				return;
			case "click":
				View button = activity.findViewById(activity.getResources().getIdentifier(words[1], "id", activity.getPackageName()));
				// An absent or hidden button is reported and not clicked, since a player could not
				// tap it.
				if (button == null || !button.isShown())
					System.out.println("no " + words[1] + " on screen");
				else
					button.performClick();
				return;
		}
		// Otherwise, the first method that AppActivity itself declares with this name and one
		// parameter per remaining word is called; inherited methods are not searched. Int
		// parameters are parsed from their words, and all others get the word as a String, so
		// "showFullAds 0" calls showFullAds(0).
		for (Method method : AppActivity.class.getDeclaredMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(words[0]) || types.length != words.length - 1)
				continue;
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++)
				values[i] = types[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
			// Lets private and package-private methods be called too.
			method.setAccessible(true);
			try
			{
				Object value = method.invoke(activity, values);
				if (method.getReturnType() != void.class)
					System.out.println("returned " + value);
			}
			catch (InvocationTargetException e)
			{
				// An exception thrown by the method is printed, not rethrown, so the session goes
				// on.
				System.out.println("threw " + e.getCause());
			}
			return;
		}
		System.out.println("AppActivity has no " + words[0] + " taking " + (words.length - 1) + " argument(s)");
	}

	// Lets the activity's clock follow real time, so that delayed work (a sound's end) comes when it would.
	private void catchUp()
	{
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
		clock = now;
	}

	private void report()
	{
		// Allows 300 ms of real time for the activity's threads to post their results.
		Host.idle(300);
		catchUp();
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++)
		{
			// Only the game's and the ad views' tags print; other entries are counted past.
			if (items.get(logs).tag.equals("cocos") || items.get(logs).tag.equals("Ads"))
				System.out.println("log " + items.get(logs).tag + ": " + items.get(logs).msg);
		}
		// Drains every activity started since the last report.
		for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity())
			System.out.println("started activity: " + intent.getAction() + " " + intent.getData() + " package " + intent.getPackage()
					+ (intent.getComponent() == null ? "" : " component " + intent.getComponent().getClassName()));
		if (ShadowToast.shownToastCount() > toasts)
		{
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (!killed && ShadowProcess.wasKilled(Process.myPid()))
		{
			killed = true;
			System.out.println("process killed");
		}
		// Runs before prefs are read, so a purchase result shows in this report.
		answerBuyScreen();
		String now = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll().toString();
		if (!now.equals(prefs))
			System.out.println("prefs Cocos2dxPrefsFile: " + (prefs = now));
		now = describeScreen();
		if (!now.equals(screen))
			System.out.println("screen: " + (screen = now));
	}

	private void answerBuyScreen()
	{
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null || request == buyRequest)
			return;
		buyRequest = request;
		Intent buyScreen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		System.out.println("store buy screen for " + buyScreen.getStringExtra("productId") + ": answered not paid");
		// A cancel with no data is how a buy screen closed unpaid comes back.
		shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		// The nested report prints the result; its own answerBuyScreen finds the same request and
		// returns, which ends the recursion.
		report();
	}

	private String describeScreen()
	{
		Object player = ReflectionHelpers.getField(activity, "mp");
		return "GL view height " + activity.getGLSurfaceView().getLayoutParams().height
				+ ", banner " + (activity._adView == null ? "none" : activity._adView.isShown() ? "shown" : "hidden")
				+ ", exit dialog " + (activity._finishLayout == null ? "none" : activity._finishLayout.isShown() ? "shown" : "hidden")
				+ ", interstitial " + (activity.interstitial == null ? "none" : activity.interstitial.a() ? "loaded" : "not loaded")
				+ ", music " + (player == null ? "none" : shadowOf((MediaPlayer) player).getState());
	}
}

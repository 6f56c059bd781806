// Android's side for the start and the tests: binds the store stand-in for AppActivity's billing intent, gives
// Robolectric's MediaPlayer the host's audio (every asset plays for a second), launches AppActivity, and runs the
// work that AppActivity's threads post to its handler.
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

final class Host
{
	/**
	 * Makes a bind to the billing intent aimed at the store's package connect to a new service,
	 * which is returned so tests can own products. It must be called before launch for start-up to
	 * find the service.
	 */
	static InAppBillingService bindStore()
	{
		InAppBillingService store = new InAppBillingService(RuntimeEnvironment.getApplication());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
		return store;
	}

	static ActivityController<AppActivity> launch()
	{
		// Every source gets a length of 1000 ms and no preparation delay, set before the activity
		// can make a player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// setup takes the activity from create through resume; the 50 ms idle lets the work its
		// start posted run.
		idle(50);
		return controller;
	}

	// Runs the main looper for the given real time, so that the threads' messages arrive and are handled.
	static void idle(long millis)
	{
		until(() -> false, millis);
	}

	/**
	 * Idles every 5 ms until done holds or the time is up, then idles once more and answers done.
	 * With 0 ms, the loop is skipped, but that last idle still runs posted work.
	 */
	static boolean until(BooleanSupplier done, long millis)
	{
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	static int logs(String tag, String message)
	{
		// Counts only exact message matches under the tag.
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			if (item.msg.equals(message))
				count++;
		}
		return count;
	}
}

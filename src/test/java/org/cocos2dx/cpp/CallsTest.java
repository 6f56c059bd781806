/*
 * Checks the AppActivity calls that leave the game: store, YouTube and web pages through the
 * intents it starts, music through its MediaPlayer field mp, the values it answers, and toasts.
 * started() idles the main looper and takes the next intent Robolectric recorded, so each call's
 * intent must be read before the next call. music() reads mp by reflection.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallsTest
{
	private static Intent started(AppActivity activity)
	{
		Host.idle(0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ShadowMediaPlayer.State music(AppActivity activity)
	{
		MediaPlayer player = ReflectionHelpers.getField(activity, "mp");
		// This is null when the activity holds no player, as after a stop, a finished sound or a
		// missing file.
		return player == null ? null : shadowOf(player).getState();
	}

	@Test
	public void storePagesOpenForThisAppAnAppNotInstalledAndTheCompany()
	{
		AppActivity activity = Host.launch().get();
		activity.update_app_jni();
		assertEquals("market://details?id=com.kigle.project.tayocon_colorgame", started(activity).getDataString());
		// Review opens the same page as update: this app's own store entry.
		activity.review_jni();
		assertEquals("market://details?id=com.kigle.project.tayocon_colorgame", started(activity).getDataString());
		// This package is not installed, so its store page opens instead of the app.
		activity.move_app_jni("com.example.absent");
		assertEquals("market://details?id=com.example.absent", started(activity).getDataString());
		// A publisher name becomes a store search on pub: followed by the name.
		activity.move_company_jni("Kigle");
		Intent search = started(activity);
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=pub:Kigle", search.getDataString());
	}

	@Test
	public void anInstalledAppIsLaunched()
	{
		AppActivity activity = Host.launch().get();
		// The app's own package is installed, so its launch intent starts, and it resolves to
		// AppActivity.
		activity.move_app_jni(activity.getPackageName());
		assertEquals(AppActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void youtubeChannelsAndVideosAskTheYoutubeAppAndWebPagesOpen()
	{
		AppActivity activity = Host.launch().get();
		activity.move_youtube_channel_jni("CHANNEL");
		Intent channel = started(activity);
		// By default, Robolectric does not check that some activity takes an intent, so the intent
		// tied to the YouTube app is kept.
		assertEquals("com.google.android.youtube", channel.getPackage());
		assertEquals("https://www.youtube.com/channel/CHANNEL", channel.getDataString());
		activity.move_youtube_video_jni("VIDEO");
		assertEquals("https://www.youtube.com/watch?v=VIDEO", started(activity).getDataString());
		activity.move_web_jni("https://example.com/page");
		assertEquals("https://example.com/page", started(activity).getDataString());
	}

	@Test
	public void withoutTheYoutubeAppTheBrowserOpensTheVideo() throws Exception
	{
		AppActivity activity = Host.launch().get();
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		// From here on, a start with no taker fails. The YouTube app is not installed, so the test
		// expects a retry with no package, which the browser added above takes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.move_youtube_video_jni("VIDEO");
		Intent video = started(activity);
		assertNull(video.getPackage());
		assertEquals("https://www.youtube.com/watch?v=VIDEO", video.getDataString());
	}

	@Test
	public void musicFromTheAssetsPlaysPausesResumesAndStopsReleased()
	{
		AppActivity activity = Host.launch().get();
		activity.playMusicJni("silence.wav");
		// Held so its state can be read after the activity drops it.
		MediaPlayer player = ReflectionHelpers.getField(activity, "mp");
		assertEquals(ShadowMediaPlayer.State.STARTED, music(activity));
		activity.pauseMusicJni();
		assertEquals(ShadowMediaPlayer.State.PAUSED, music(activity));
		activity.resumeMusicJni();
		assertEquals(ShadowMediaPlayer.State.STARTED, music(activity));
		activity.stopMusicJni();
		assertNull(music(activity));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void finishedMusicIsReleasedAndAMissingFilePlaysNothingButReleasesTheLastMusic()
	{
		AppActivity activity = Host.launch().get();
		activity.playMusicJni("silence.wav");
		MediaPlayer finished = ReflectionHelpers.getField(activity, "mp");
		// Host.launch gives every asset 1000 ms, so 2 s of looper time runs playback to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(music(activity));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());

		activity.playMusicJni("silence.wav");
		MediaPlayer replaced = ReflectionHelpers.getField(activity, "mp");
		// A file not in the assets releases the player still held and leaves mp null.
		activity.playMusicJni("missing.ogg");
		assertNull(music(activity));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
	}

	@Test
	public void theGameIsAnswered()
	{
		// The ko-rKR locale makes the country KR.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		AppActivity activity = Host.launch().get();
		// An installed app gives 1 and an absent one gives -1; isFileInAssets answers with the
		// same 1 and -1.
		assertEquals(1, activity.get_is_install_jni(activity.getPackageName()));
		assertEquals(-1, activity.get_is_install_jni("com.example.absent"));
		assertEquals("KR", activity.get_country_jni());
		assertEquals(15, activity.get_version_code_jni());
		assertEquals(Build.VERSION.SDK_INT, activity.get_os_version_jni());
		assertEquals(1, activity.isFileInAssets("silence.wav"));
		assertEquals(-1, activity.isFileInAssets("missing.ogg"));
		assertSame(activity, AppActivity.cppCall_logsth());
	}

	@Test
	public void playModeMessagesAreToasted()
	{
		AppActivity activity = Host.launch().get();
		activity.set_continue_msg_jni(1);
		// The toast goes through the main looper, hence the idle; 1 is continuous play and 0 is
		// repeat play.
		Host.idle(0);
		assertEquals("continuos play game is actived", ShadowToast.getTextOfLatestToast());
		activity.set_continue_msg_jni(0);
		Host.idle(0);
		assertEquals("repeat play game is actived", ShadowToast.getTextOfLatestToast());
	}
}

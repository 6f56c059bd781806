/*
 * Checks AppActivity's purchase of item_0 against the billing service that Host binds, whose own()
 * marks a product as owned. Buying starts the store's buy screen with request code 1001, and its
 * answer reaches onActivityResult, which stores is_purchase in the game's prefs. The game hears
 * nativePurcaseResult 1 when bought, 0 when already owned and -1 on any failure.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private static SharedPreferences prefs(Activity activity)
	{
		return activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}

	@Test
	public void buyingStartsTheBuyScreenForItem0AndAPaidAnswerStoresThePurchase()
	{
		InAppBillingService store = Host.bindStore();
		AppActivity activity = Host.launch().get();
		activity.purchase_jni();
		Host.idle(0);
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(1001, request.requestCode);
		Intent buyScreen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
		assertEquals("item_0", buyScreen.getStringExtra("productId"));
		assertFalse(prefs(activity).contains("is_purchase"));

		// A paid answer carries the purchase JSON that own() returns, with productId and
		// purchaseToken.
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", store.own("item_0")));
		assertTrue(prefs(activity).getBoolean("is_purchase", false));
		assertEquals(1, Host.logs("cocos", "nativePurcaseResult 1"));
	}

	@Test
	public void anOwnedFullVersionIsRestoredWhenTheStoreConnectsAndBoughtAlready()
	{
		// Owned before launch, so the start-up query of owned purchases restores it.
		Host.bindStore().own("item_0");
		AppActivity activity = Host.launch().get();
		assertTrue(prefs(activity).getBoolean("is_purchase", false));
		activity.purchase_jni();
		Host.idle(0);
		assertEquals(1, Host.logs("cocos", "nativePurcaseResult 0"));
		// Already owned, so no buy screen is started.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void aCancelledBuyScreenOrBadPurchaseDataFails()
	{
		Host.bindStore();
		AppActivity activity = Host.launch().get();
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
		shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
		// The cancel and the data with no product or token both fail, giving two -1 results.
		assertEquals(2, Host.logs("cocos", "nativePurcaseResult -1"));
		assertFalse(prefs(activity).contains("is_purchase"));
	}

	@Test
	public void withNoStoreBuyingFails()
	{
		AppActivity activity = Host.launch().get();
		activity.purchase_jni();
		Host.idle(0);
		// With nothing bound, mService stays null and buying fails at once.
		assertNull(AppActivity.mService);
		assertEquals(1, Host.logs("cocos", "nativePurcaseResult -1"));
	}

	@Test
	public void aTestDeviceConsumesEveryOwnedPurchase() throws Exception
	{
		InAppBillingService store = Host.bindStore();
		store.own("item_0");
		store.own("item_1");
		AppActivity activity = Host.launch().get();
		activity.consumeTestDevice();
		Host.idle(0);
		// Asks the service itself for owned purchases; the cast picks the continuation-token
		// overload over the Bundle one. Both purchases must have been consumed.
		assertTrue(store.a(3, activity.getPackageName(), "inapp", (String) null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}
}

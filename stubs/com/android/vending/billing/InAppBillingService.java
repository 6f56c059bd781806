// Stand-in for the Play Store's billing service: no store can be reached here. It answers unpaid: it owns nothing
// until a test's own call to own() says a product is owned, and serves AppActivity's calls from what it owns.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.a.a.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService extends a_2.a_3
{
	private final Context context;
	private final Map<String, String> purchases = new LinkedHashMap<String, String>();

	public InAppBillingService(Context context)
	{
		this.context = context;
	}

	// Owns the product, as a paid buy screen does, and gives the purchase data (INAPP_PURCHASE_DATA).
	public String own(String sku)
	{
		Map<String, String> purchase = new HashMap<String, String>();
		purchase.put("productId", sku);
		purchase.put("purchaseToken", UUID.randomUUID().toString());
		String data = new JSONObject(purchase).toString();
		purchases.put(purchase.get("purchaseToken"), data);
		return data;
	}

	@Override
	public Bundle a(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle bundle = answer();
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases.values()));
		return bundle;
	}

	@Override
	public Bundle a(int apiVersion, String packageName, String type, Bundle skus)
	{
		return answer();
	}

	@Override
	public Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("productId", sku);
		Bundle bundle = answer();
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public int b(int apiVersion, String packageName, String purchaseToken)
	{
		return purchases.remove(purchaseToken) != null ? 0 : 8;
	}

	private Bundle answer()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		return bundle;
	}
}

// Stand-in for the Play Store's in-app billing service interface (AIDL; its obfuscated names kept): the calls
// AppActivity makes. a_3 is its Binder side; a_3.a(binder) gives the interface behind a binder, null for null.
package com.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface
{
	// the owned purchases of a type, a page from a continuation token
	Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	// the details of the products in ITEM_ID_LIST
	Bundle a(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

	// BUY_INTENT, the store's buy screen for a product
	Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	// consumes an owned purchase
	int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class a_3 extends Binder implements a_2
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public a_3()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder from another process gives null here, while the generated AIDL class wraps such
		 * a binder in a proxy.
		 */
		public static a_2 a(IBinder binder)
		{
			return binder == null ? null : (a_2) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}

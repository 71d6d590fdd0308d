// Stand-in for the store's in-app billing (outside code, not the real service): every purchase
// answers unpaid, so the app stays the demo.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public class BillingStore {

	/** Asks the store to buy the full version for the activity's app; answers whether it was paid. */
	public static boolean purchase(Activity activity) {
		Log.i("BillingStore", "purchase " + activity.getPackageName() + ": unpaid");
		return false;
	}
}

/*
 * Contract for each ad platform provider: setup with an activity, check and show interstitial and
 * rewarded ads, and lifecycle hooks.
 */
package com.alrenor.ad;

import android.app.Activity;
import android.content.Context;

public interface IADProvider {

	void setup(Activity activity);
	
	boolean hasIAD();
	
	boolean showIAD();
	
	boolean hasRAD();
	
	boolean showRAD();

	void onResume(Context activity);

	void onPause(Context activity);

	void onDestroy(Context activity);
}

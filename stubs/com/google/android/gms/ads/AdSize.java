// Stand-in for the ads SDK's AdSize (Google's ads SDK is not served here).
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Carries no size in this stub, unlike the ads SDK.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}

// Stand-in for the ads SDK's AdView (Google's ads SDK is not served here): a plain grey banner
// view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here, unlike the SDK's AdView, which keeps the size.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Shows the banner's place; no request leaves the app. */
	public void loadAd(AdRequest adRequest) {
		setBackgroundColor(Color.LTGRAY);
	}

	/** A full-width banner 50dp high. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}
}

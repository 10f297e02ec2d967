/*
 * Shows MainActivity's interstitial ad once it finishes loading, checking isLoaded first so that
 * show is only called on a ready ad.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.evnonex.videomerge.MainActivity;

public class MainAdListener extends AdListener {

	private MainActivity ma;

	public MainAdListener(MainActivity mainActivity) {
		this.ma = mainActivity;
	}

	@Override
	public void onAdLoaded() {

		if (MainActivity.getInterstitialAd(ma).isLoaded()) {
			MainActivity.getInterstitialAd(ma).show();
		}
	}

}

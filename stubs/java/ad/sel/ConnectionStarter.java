// Stand-in for the ad network's ConnectionStarter: it reaches no ad server.
package ad.sel;

import android.app.Activity;
import android.util.Log;

public class ConnectionStarter {

	public static void startCheck(Activity activity) {
		Log.i("ConnectionStarter", "no ad server to check");
	}
}

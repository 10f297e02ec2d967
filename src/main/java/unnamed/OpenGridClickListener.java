/*
 * Click handler that opens the ShowVideoInGrid activity, building the intent from MainActivity's
 * application context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evnonex.videomerge.MainActivity;
import com.evnonex.videomerge.ShowVideoInGrid;

public class OpenGridClickListener implements View.OnClickListener {

	MainActivity ma;

	public OpenGridClickListener(MainActivity ma) {
		this.ma = ma;
	}

	@Override
	public void onClick(View v) {

		Intent i = new Intent(ma.getApplicationContext(), ShowVideoInGrid.class);
		ma.startActivity(i);

	}

}

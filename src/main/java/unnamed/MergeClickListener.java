/*
 * Merge button handler: with no videos selected it shows a toast asking for one; otherwise it
 * starts a new MergeVideosTask on the grid activity.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.evnonex.videomerge.ShowVideoInGrid;

public class MergeClickListener implements View.OnClickListener {

	ShowVideoInGrid svgi;

	public MergeClickListener(ShowVideoInGrid svgi) {
		this.svgi = svgi;
	}

	@Override
	public void onClick(View v) {

		if (ShowVideoInGrid.getVideoCount(svgi) == 0) {
			Toast.makeText(svgi.getApplicationContext(),
					"Please select atleast one video...", Toast.LENGTH_LONG)
					.show();
		} else {

			new MergeVideosTask(svgi).execute();
		
		}

	}
}

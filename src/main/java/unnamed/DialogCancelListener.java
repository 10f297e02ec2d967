/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.evnonex.videomerge.MainActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {

	MainActivity ma;

	public DialogCancelListener(MainActivity ma) {
		this.ma = ma;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

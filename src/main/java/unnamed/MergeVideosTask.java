/*
 * Concatenates the selected videos in the background. It writes a list file through the grid
 * activity, then runs the activity's ffmpeg concat into a temp name plus an extension. On success
 * it opens AddAudioToVideo with that path as outputVideo and deletes the file at the activity's
 * output path. The progress dialog shown before the work is dismissed in both outcomes; a null
 * result shows an error toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evnonex.videomerge.AddAudioToVideo;
import com.evnonex.videomerge.ShowVideoInGrid;

import java.io.File;

public class MergeVideosTask extends AsyncTask<Void, Void, String> {

	ShowVideoInGrid svgi;
	private ProgressDialog pBar;

	@Override
	protected String doInBackground(Void... params) {

		return writeOutputFile(params);
	}

	@Override
	protected void onPostExecute(String result) {
		startAudioActivity(result);
	}

	public MergeVideosTask(ShowVideoInGrid svgi) {
		this.svgi = svgi;
	}

	@Override
	protected void onPreExecute() {

		pBar = ProgressDialog.show(ShowVideoInGrid.getContext(svgi), "Merging Videos",
				"please wait...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setIndeterminate(false);
		pBar.setCancelable(true);
		pBar.show();

		super.onPreExecute();
	}

	protected String writeOutputFile(Void[] params) {

		String extension = ".mp4";
		
		// The extension follows the video path: .3gp for a 3gp video, .mp4 for any other.
		if (ShowVideoInGrid.getVideoPath(svgi).endsWith(".mp4")
				|| ShowVideoInGrid.getVideoPath(svgi).endsWith(".MP4"))
			extension = ".mp4";
		if (ShowVideoInGrid.getVideoPath(svgi).endsWith(".3gp")
				|| ShowVideoInGrid.getVideoPath(svgi).endsWith(".3GP"))
			extension = ".3gp";

		// The returned path is the temp name plus this extension; for example, a video path ending
		// in .3GP gives the name plus ".3gp".
		String tempStr = ShowVideoInGrid.getTempName(svgi) + extension;

		try {
			
			// writeConcatList is given the name myFile.txt; the concat below reads
			// VideoMerge/myFile.txt from external storage.
			svgi.writeConcatList(ShowVideoInGrid.getContext(svgi), "myFile.txt");

			if (ShowVideoInGrid.getOutputPath(svgi) != null) {

				ShowVideoInGrid.getFfmpeg(svgi).concatAudio(
						ShowVideoInGrid.getContext(svgi),
						Environment.getExternalStorageDirectory()
								+ "/VideoMerge/myFile.txt", tempStr);
			} else {
				// A toast must be shown on the UI thread, so it is posted with runOnUiThread from
				// this worker thread.
				svgi.runOnUiThread(() -> Toast.makeText(svgi.getApplicationContext(),
						"Error occoured...", Toast.LENGTH_LONG).show());
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tempStr;
	}

	protected void startAudioActivity(String result) {

		if (result != null) {

			pBar.dismiss();

			Intent audio = new Intent(ShowVideoInGrid.getContext(svgi),
					AddAudioToVideo.class);
			audio.putExtra("outputVideo", result);
			svgi.startActivity(audio);

			try {
				// The file at the output path is deleted only after the audio activity has been
				// started with the merged result.
				File path = new File(ShowVideoInGrid.getOutputPath(svgi));
				path.delete();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			pBar.dismiss();
			Toast.makeText(ShowVideoInGrid.getContext(svgi), "Opps!! something went wrong...Please try again", Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}
}

/*
 * run returns normally whatever ffmpeg's exit status, and any exception, an interrupted wait
 * included, is only logged, so run never reports failure to its caller.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs one ffmpeg command to its end, logging what it prints, so its output file is written when
 * run returns.
 */
public class FfmpegRunner implements Runnable {

	ProcessBuilder processBuilder;

	public FfmpegRunner(ProcessBuilder processBuilder, Context context) {
		this.processBuilder = processBuilder;
	}

	@Override
	public void run() {
		try {
			// Merging stderr into stdout lets one reader drain everything ffmpeg prints; a full
			// unread pipe could stall the process before waitFor.
			Process process = processBuilder.redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d("ffmpeg", line);
			}
			process.waitFor();
		} catch (Exception e) {
			Log.e("ffmpeg", e.toString());
		}
	}
}

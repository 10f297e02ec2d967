/*
 * Streams a raw resource into a file 8 KB at a time, and try-with-resources closes both streams.
 * An IOException, such as an unwritable target, is only logged, so the caller cannot tell that the
 * file is missing or partial.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceCopier {

	/**
	 * Copies a raw resource into a file.
	 */
	public static void copyRawResource(Context context, int resourceId, File file) {
		try (InputStream in = context.getResources().openRawResource(resourceId);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e("ResourceCopier", e.toString());
		}
	}
}

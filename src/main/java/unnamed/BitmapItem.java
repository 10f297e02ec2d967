package unnamed;

import android.graphics.Bitmap;

/**
 * Holds one bitmap for the adapter; the bitmap is stored as passed.
 */
public class BitmapItem {
	Bitmap bitmap;

	public BitmapItem(Bitmap map) {
		this.bitmap = map;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

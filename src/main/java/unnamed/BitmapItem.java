/*
 * Wraps one Bitmap as an item for ImageItemAdapter's rows.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapItem {
	Bitmap bitmap;

	public BitmapItem(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

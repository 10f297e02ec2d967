/*
 * Caches a row's ImageView so ImageItemAdapter skips repeated view lookups.
 */
package unnamed;

import android.widget.ImageView;

class ImageViewHolder {
	ImageView imageView;
}

/*
 * Adapter that shows each BitmapItem's bitmap in an ImageView inflated from the given row layout.
 * It reuses recycled rows through an ImageViewHolder kept as the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evnonex.videomergedcfj.R;

import java.util.ArrayList;

public class ImageItemAdapter extends ArrayAdapter<BitmapItem> {

	ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();

	int resourceId;

	Context context;

	public ImageItemAdapter(Context context, int resourceId,
			ArrayList<BitmapItem> objects) {
		super(context, resourceId, objects);
		this.resourceId = resourceId;
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageViewHolder holder;
		View row = convertView;

		// A new row is inflated once and its ImageView looked up once; a recycled row gets its
		// holder back from the tag, so no lookup is needed on each bind.
		if (row == null) {
			// The context must be an Activity, because inflation casts it; any other Context
			// throws a ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();

			row = inflater.inflate(resourceId, parent, false);
			holder = new ImageViewHolder();
			holder.imageView = (ImageView) row.findViewById(R.id.item_image);
			row.setTag(holder);
		} else {
			holder = (ImageViewHolder) row.getTag();
		}

		BitmapItem picture = items.get(position);
		holder.imageView.setImageBitmap(picture.getBitmap());
		return row;
	}

}

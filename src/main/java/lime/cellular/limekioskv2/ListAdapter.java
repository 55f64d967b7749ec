/*
 * Binds each Item to one row view: a recycled row is reused, otherwise the layout passed to the
 * constructor is inflated, and the item's three getters fill three TextViews by id.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * History rows: the blast's message (Id), its numbers (Category) and its date. BlastListAdapter is
 * its sibling for scheduled blasts.
 */
public class ListAdapter extends ArrayAdapter<Item> {
	int resource;

	public ListAdapter(Context context, int resource, List<Item> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts, but all three are overwritten below, so no stale
		// value survives reuse.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		Item item = getItem(position);
		((TextView) v.findViewById(R.id.id)).setText(item.getId());
		((TextView) v.findViewById(R.id.categoryId)).setText(item.getCategory());
		((TextView) v.findViewById(R.id.description)).setText(item.getDate());
		return v;
	}
}

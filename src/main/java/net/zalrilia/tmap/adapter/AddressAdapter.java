/*
 * Turns each StructAddr in a list into a row view, filling id, name, address and a
 * latitude/longitude line from the item, and reuses recycled row views when the list widget passes
 * one in.
 */
package net.zalrilia.tmap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalrilia.tmap.R;
import net.zalrilia.tmap.structure.StructAddr;

public class AddressAdapter extends ArrayAdapter<StructAddr> {

	private ArrayList<StructAddr> addrs;
    private LayoutInflater inflater;

	public AddressAdapter(Context context, int textViewResourceId,
			ArrayList<StructAddr> posts) {
		super(context, textViewResourceId, posts);
		this.addrs = posts;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only newly inflated rows are painted black; a recycled view keeps the background it
		// already had.
		if (v == null) {
			v = inflater.inflate(R.layout.address_row, null);
			v.setBackgroundColor(Color.BLACK);
		}

		// A null item skips filling, so a recycled view keeps the text of whatever item it showed
		// before.
		StructAddr m = addrs.get(position);
		if (m != null) {
			TextView id = (TextView) v.findViewById(R.id.row_id);
			TextView name = (TextView) v.findViewById(R.id.row_name);
			TextView address = (TextView) v.findViewById(R.id.row_addr);
			TextView latlng = (TextView) v.findViewById(R.id.row_latlng);

			// Appending an empty string turns whatever getId returns into text.
			if (id != null)
				id.setText(m.getId() + "");

			if (name != null)
				name.setText(m.getName());

			if (address != null)
				address.setText(m.getAddress());

			String latlngStr;
			// The tab keeps both coordinates on one line, each followed by a degree sign.
			latlngStr = "Lat:" + m.getLat() + "°\t";
			latlngStr = latlngStr + "Lng:" + m.getLng() + "°";

			if (latlng != null)
				latlng.setText(latlngStr);
		}

		return v;
	}
}

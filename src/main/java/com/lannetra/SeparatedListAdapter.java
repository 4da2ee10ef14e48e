package com.lannetra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste in Abschnitten: vor den Zeilen jedes Abschnitts steht eine Kopfzeile (list_header) mit
 * seinem Namen. Kopfzeilen lassen sich nicht anklicken.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private final ArrayAdapter<String> headers;
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.add(adapter);
	}

	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/**
	 * The header's name, or the row of the section's own adapter.
	 */
	public Object getItem(int position) {
		for (int s = 0; s < sections.size(); s++) {
			Adapter adapter = sections.get(s);
			if (position == 0) {
				return headers.getItem(s);
			}
			if (position <= adapter.getCount()) {
				return adapter.getItem(position - 1);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	/**
	 * Each section's adapter keeps its own view types, after the header's.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = TYPE_HEADER + 1;
		for (Adapter adapter : sections) {
			if (position == 0) {
				return TYPE_HEADER;
			}
			if (position <= adapter.getCount()) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= adapter.getCount() + 1;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (int s = 0; s < sections.size(); s++) {
			Adapter adapter = sections.get(s);
			if (position == 0) {
				return headers.getView(s, convertView, parent);
			}
			if (position <= adapter.getCount()) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= adapter.getCount() + 1;
		}
		return null;
	}
}

/*
 * Feeds the history ListView with two row kinds: entries with id -1 use a header layout, others a
 * row of three image slots. Each non-header entry fills the first slot itself and the next two
 * from its diandus list, the grouping HistoryClickReadIndexActivity builds beforehand. The
 * caller's list is held by reference, so addAll and clear change it directly. getView inflates via
 * createView only without a recycled view, caches views in a ViewHolder tag, then binds images and
 * click handlers on every call.
 */
package com.lorlero.xiaohaibest;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.util.List;

public class HistoryClickReadIndexAdapter<T> extends ArrayAdapter<DianDu> {
	
	class ViewHolder {
		View topSeparator;
		TextView title;
		ImageView mainimage1;
		ImageView mainimage2;
		ImageView mainimage3;
		View imageContainer1;
		View imageContainer2;
		View imageContainer3;
	}
	
	private List<DianDu> items;
	
	public HistoryClickReadIndexAdapter(Context context, List<DianDu> objects) {
		// Passes resource id 0 because ArrayAdapter's own inflation is bypassed by the overridden
		// getView.
		super(context, 0);
		items = objects;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public DianDu getItem(int position) {
		if(position >=0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}
	
	public View createView(int position, ViewGroup parent) {
		DianDu dianDu = items.get(position);
		View v;
		if(dianDu.getId() == -1) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.history_click_read_index_header_row, parent, false);
		} else {
			v = LayoutInflater.from(getContext()).inflate(R.layout.history_click_read_index_row, parent, false);
		}
		return v;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		DianDu diandu = items.get(position);
		// Header is type 0, image row type 1, matching the two layouts createView picks, so a
		// recycled view always has the expected children.
		return (diandu.getId() == -1) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void addAll(List<DianDu> newItems) {
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		DianDu dianDu = getItem(position);
		View v = convertView;
		if(v == null) {
			v = createView(position, parent);
			ViewHolder viewHolder = new ViewHolder();
			if(v != null){
				viewHolder.mainimage1 = (ImageView)v.findViewById(R.id.mainimage1);
				viewHolder.mainimage2 = (ImageView)v.findViewById(R.id.mainimage2);
				viewHolder.mainimage3 = (ImageView)v.findViewById(R.id.mainimage3);
				viewHolder.imageContainer1 = v.findViewById(R.id.imageContainer1);
				viewHolder.imageContainer2 = v.findViewById(R.id.imageContainer2);
				viewHolder.imageContainer3 = v.findViewById(R.id.imageContainer3);
				viewHolder.title = (TextView)v.findViewById(R.id.title);
				v.setTag(viewHolder);
			}
		}
		if (v != null){
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			
			// Fields for views absent from the inflated layout are null, and these checks skip
			// them, so one code path serves both layouts.
			if (viewHolder.title != null) {
				viewHolder.title.setText(dianDu.getTitle());
			}
			if(viewHolder.mainimage1 != null) {
				bindData(dianDu, viewHolder.mainimage1);				
				viewHolder.imageContainer1.setVisibility(View.VISIBLE);
			}			
			if (viewHolder.mainimage2 != null) {
				// With one grouped entry, slot 2 shows it and slot 3 turns INVISIBLE; INVISIBLE
				// keeps the slot's width and also hides a picture left from a recycled row.
				if (dianDu.diandus.size() > 0) {
					DianDu next = dianDu.diandus.get(0);
					bindData(next, viewHolder.mainimage2);
					viewHolder.imageContainer2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageContainer2.setVisibility(View.INVISIBLE);
				}
			}
			
			if (viewHolder.mainimage3 != null) {
				if (dianDu.diandus.size() > 1) {
					DianDu next = dianDu.diandus.get(1);
					bindData(next, viewHolder.mainimage3);
					viewHolder.imageContainer3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageContainer3.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}
	
	/**
	 * Binds the cover and a click listener that opens that entry in ImageClickReadTabActivity; the
	 * new listener replaces any one left on a recycled row.
	 */
	private void bindData(final DianDu diandu,ImageView mainimage){
		ImageManager.bindImage(mainimage, diandu.getImgUrl());
		mainimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Casting getContext() to Activity needs the adapter to be built with an Activity,
				// as HistoryClickReadIndexActivity does by passing itself.
				ImageClickReadTabActivity.open(diandu, (Activity)getContext());
			}
		});
	}
	
	public void clear() {
		// Empties the shared list without notifyDataSetChanged, so the ListView learns of it only
		// at the next notify.
		items.clear();
	}
}

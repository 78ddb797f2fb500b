/*
 * Backs a list of DianDu entries with two row kinds: entries whose id is -1 get a header layout,
 * all others a single-image row. The adapter keeps the caller's list by reference instead of
 * handing it to ArrayAdapter, so getCount, getItem and getView all read that list, and addAll or
 * clear change the caller's list too. getView inflates through createView only when no recycled
 * view is offered, caches the found views in a ViewHolder tag, then fills title and image.
 */
package com.lorlero.xiaohaibest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.DianDu;

import java.util.List;

public class FavorClickReadIndexAdapter<T> extends ArrayAdapter<DianDu> {
	
	class ViewHolder {
		View topSeparator;
		TextView title;
		ImageView mainimage;
	}
	
	private List<DianDu> items;
	
	public FavorClickReadIndexAdapter(Context context, List<DianDu> objects) {
		// The 0 resource id is never inflated by ArrayAdapter, because getView is overridden and
		// inflates through createView instead.
		super(context, 0);
		items = objects;
		
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public DianDu getItem(int position) {
		// Out-of-range positions give null instead of throwing.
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
			v = LayoutInflater.from(getContext()).inflate(R.layout.english_index_diandu_row, parent, false);
		}
		return v;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A -1 return equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such a view is kept out of
		// recycling.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		DianDu diandu = items.get(position);
		return (diandu.getId() == -1) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, header (0) and image row (1), make ListView offer only a convertView of the
		// same kind, so a cached ViewHolder always matches its layout.
		return 2;
	}
	
	public void addAll(List<DianDu> newItems) {
		// Clears before copying, so if newItems is the very list this adapter holds, the result is
		// empty.
		items.clear();
		items.addAll(newItems);
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		DianDu dianDu = getItem(position);
		View v = convertView;
		
		if (v == null) {
			v = createView(position, parent);
			ViewHolder viewHolder = new ViewHolder();
			if (v != null) {
				viewHolder.mainimage = (ImageView) v.findViewById(R.id.mainimage);
				viewHolder.title = (TextView) v.findViewById(R.id.title);
				v.setTag(viewHolder);
			}
		}
		
		if (v != null) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			
			// Fields for views absent from the inflated layout are null, and these checks skip
			// them, so one path serves both layouts.
			if (viewHolder.title != null) {
				viewHolder.title.setText(dianDu.getTitle());
			}
			if (viewHolder.mainimage != null) {
				bindData(dianDu, viewHolder.mainimage);
			}
		}
		return v;
	}
	
	private void bindData(final DianDu diandu, ImageView mainimage) {
		ImageManager.bindImage(mainimage, diandu.getImgUrl());
	}
	
	public void clear() {
		items.clear();
	}
}

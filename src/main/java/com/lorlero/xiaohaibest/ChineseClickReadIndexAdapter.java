/*
 * Shows DianDu entries in a list with two row layouts: entries whose type label is null become
 * heading rows, and the others become image rows. The adapter keeps the caller's list as its own
 * data instead of using ArrayAdapter's internal storage, so getCount, getItem, addAll and clear
 * all act on that shared list. getView inflates the layout that matches the row type and caches
 * the image view in a holder tag. It then binds the entry's image and wires a click that opens the
 * reading screen, which requires the context to be an Activity.
 */
package com.lorlero.xiaohaibest;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.util.List;

public class ChineseClickReadIndexAdapter<T> extends
        ArrayAdapter<DianDu> {

    /**
     * Same list object the caller passed in, not a copy, so addAll and clear here also change the
     * caller's list.
     */
    private List<DianDu> items;

    public ChineseClickReadIndexAdapter(Context context,
            List<DianDu> items) {
        // Resource 0 is never inflated, because getView and createView are overridden and build
        // every row themselves.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDu getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    public View createView(int position, ViewGroup parent) {
    	DianDu diandu=items.get(position);
        View convertView = null;
        // The null-label test must match getItemViewType, which also treats null as type 0, or
        // recycled views would get the wrong layout.
        if(diandu.getTypeLabel()==null)
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.diandu_gaokao_category_head__row, parent, false);
        else
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.english_index_diandu_row,
                parent, false);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
    	int resultType = -1;
    	if (position >=0 && position < getCount()) {
            DianDu diandu = items.get(position);
            // Type 0 is a heading and type 1 is an image row; -1 only comes back for positions
            // outside the list.
            resultType = diandu.getTypeLabel()==null ? 0 : 1;
         }
         return resultType;
    }

    @Override
    public int getViewTypeCount() {
         return 2;
    }
    
    
    public void addAll(List<DianDu> diandus){
    	// Replaces the whole content rather than appending, then notifies so the list redraws.
    	items.clear();
    	items.addAll(diandus);
    	this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDu news = getItem(position);

        // A holder is attached only to freshly inflated views; recycled views keep theirs, and
        // they always have the same layout because the view type count is 2.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null)
            {
            	holder.mainimage = (ImageView) convertView
                        .findViewById(R.id.mainimage);
            	convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // findViewById gives null when the inflated layout has no mainimage, so this check
            // lets both layouts share this code.
            if (holder.mainimage != null) {
                if(!TextUtils.isEmpty(news.getImgUrl())){
                	// The 4 dp value is converted to pixels for this screen before binding; when
                	// the URL is empty, nothing is bound.
                	ImageManager.bindCircleImageCenterCrop(holder.mainimage, news.getImgUrl(), DensityUtil.dip2px(getContext(), 4.0f),0.8461f);
                }
            }
            
            // The listener is reset on every bind so that a recycled row opens its current entry,
            // not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageClickReadTabActivity.open(news, (Activity) getContext());					
				}
			});
        }

        return convertView;
    }

    @Override
    public void clear() {
        items.clear();
    }

    class ViewHolder {
        ImageView mainimage;
        View topSeparator;
    }

}

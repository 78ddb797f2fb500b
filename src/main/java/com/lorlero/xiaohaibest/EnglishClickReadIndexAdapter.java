/*
 * Shows English book rows, each with up to three cover images: the entry itself plus the first two
 * books in its diandus list, which matches the grouping that the index screen applies before
 * calling addAll. Entries with id -1 get a separate header layout. The adapter works on the
 * caller's list, which addAll replaces in place, rather than on ArrayAdapter's own storage. Each
 * bound image opens that book's reading screen, so the context must be an Activity.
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

public class EnglishClickReadIndexAdapter<T> extends
        ArrayAdapter<DianDu> {

    private List<DianDu> items;

    public EnglishClickReadIndexAdapter(Context context,
            List<DianDu> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDu getItem(int position) {
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    public View createView(int position, ViewGroup parent) {
    	DianDu diandu=items.get(position);
        View convertView = null;
        // The id -1 test has to agree with getItemViewType, so that a recycled view always has the
        // layout its row needs.
        if(diandu.getId()==-1)
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_click_read_index_header_row, parent, false);
        else
        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.history_click_read_index_row,parent, false);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
    	int resultType = -1;
    	if (position >=0 && position < getCount()) {
            DianDu diandu = items.get(position);
            // Type 0 is the id -1 header and type 1 is a book row; -1 only comes back for
            // out-of-range positions.
            resultType = diandu.getId()==-1 ? 0 : 1;
         }
         return resultType;
    }

    @Override
    public int getViewTypeCount() {
         return 2;
    }
    
    
    public void addAll(List<DianDu> diandus){
    	// Clears and refills the shared list, then notifies the view to redraw.
    	items.clear();
    	items.addAll(diandus);
    	this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDu news = getItem(position);

        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null)
            {
            	// Lookups missing from the inflated layout stay null, and the null checks below
            	// skip them.
            	holder.mainimage1 = (ImageView) convertView.findViewById(R.id.mainimage1);
            	holder.mainimage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
            	holder.mainimage3 = (ImageView) convertView.findViewById(R.id.mainimage3);
            	holder.imageContainer1=convertView.findViewById(R.id.imageContainer1);
            	holder.imageContainer2=convertView.findViewById(R.id.imageContainer2);
            	holder.imageContainer3=convertView.findViewById(R.id.imageContainer3);
            	holder.title = (TextView) convertView.findViewById(R.id.title);
            	convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(news.getTitle());
            }
            if (holder.mainimage1 != null) {
                bindData(news, holder.mainimage1);
                // The code assumes that a layout containing mainimage1 also contains
                // imageContainer1.
                holder.imageContainer1.setVisibility(View.VISIBLE);
            }
            
            if (holder.mainimage2 != null) {
            	// For example, a lead book with one grouped book shows two covers, and the third
            	// container becomes INVISIBLE rather than GONE, so the row keeps its width and the
            	// covers stay aligned across rows.
            	if(news.diandus.size()>0){
            		bindData(news.diandus.get(0), holder.mainimage2);
            		holder.imageContainer2.setVisibility(View.VISIBLE);
            	}
            	else {
            		holder.imageContainer2.setVisibility(View.INVISIBLE);
            	}
            }
            
            if (holder.mainimage3 != null) {
            	if(news.diandus.size()>1){
             	   	bindData(news.diandus.get(1), holder.mainimage3);
             	   holder.imageContainer3.setVisibility(View.VISIBLE);
            	}else {
            		holder.imageContainer3.setVisibility(View.INVISIBLE);
            	}
            }
        }

        return convertView;
    }
    
    /**
     * Binds the image and resets the click target on every call, so a recycled image view opens
     * the book it currently shows.
     */
    private void bindData(final DianDu diandu,ImageView mainimage){
    	ImageManager.bindImage(mainimage,diandu.getImgUrl());
    	mainimage.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				ImageClickReadTabActivity.open(diandu, (Activity) getContext());					
			}
		});
    }

    @Override
    public void clear() {
        items.clear();
    }

    class ViewHolder {
        ImageView mainimage1,mainimage2,mainimage3;
        View imageContainer1,imageContainer2,imageContainer3;
        TextView title;
        View topSeparator;
    }

}

/*
 * Renders native ad views by running the base renderer and then loading the ad's main image again
 * into the mainimage view with ImageManager.bindCircleImage, passing a corner value of 20 as is.
 * Layouts without that view are left as the base renderer drew them. createAdView only delegates.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlero.xiaohaibest.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/**
 * 原生广告渲染类，主图显示为圆角图片
 */
public class TTRender extends TataNativeAdRenderer {

	public TTRender(ViewBinder viewBinder) {
		super(viewBinder);
	}
	
	@Override
	public View createAdView( Context context,  ViewGroup parent)
    {
		return super.createAdView(context, parent);
	}
	
	@Override
    public void renderAdView( View view,  NativeResponse ad)
    {
		super.renderAdView(view, ad);
		
		
		// Runs after super.renderAdView, so this image load is issued after the base renderer has
		// filled the view.
		ImageView img = (ImageView)view.findViewById(R.id.mainimage);
		if (img != null)
		{
			ImageManager.bindCircleImage(img,ad.getMainImageUrl(), 20);
		}	
    }
	

}

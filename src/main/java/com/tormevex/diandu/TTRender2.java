/*
 * Renders native ad views by running the base renderer and then loading the ad's main image again
 * into the mainimage view through ImageManager.bindCircleImage. The corner value is 2dp, converted
 * to pixels for the device density, so a density of 3 gives about 6 pixels. Layouts without a
 * mainimage view keep the base rendering.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlero.xiaohaibest.R;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/**
 * 原生广告渲染类，主图显示为圆角图片（圆角按2dp换算）
 */
public class TTRender2 extends TataNativeAdRenderer {

	public TTRender2(ViewBinder viewBinder) {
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
		
		
		ImageView img = (ImageView)view.findViewById(R.id.mainimage);
		if (img != null)
		{
			ImageManager.bindCircleImage(img,ad.getMainImageUrl(), DensityUtil.dip2px(view.getContext(), 2));
		}	
    }
}

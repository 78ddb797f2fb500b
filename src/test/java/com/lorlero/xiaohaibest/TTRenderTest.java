/*
 * Renders one native ad with each of the two renderers. It checks the bound title, then draws the
 * loaded main image into a 100 by 100 bitmap and reads alpha at three pixels. The corner is always
 * clear and the centre is always opaque. The pixel near the corner tells the two corner radii
 * apart.
 */
package com.lorlero.xiaohaibest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.diandu.TTRender;
import com.tormevex.diandu.TTRender2;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class TTRenderTest extends AppTestBase {

	/** TTRender rounds by 20 px, TTRender2 by 2 dp (6 px at xxhdpi): pixel (3, 3) is cut off only by the first. */
	@Test
	public void renderersShowTheAdWithARoundedMainImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewBinder binder = new ViewBinder(R.layout.native_ad, R.id.title);
		for (TataNativeAdRenderer renderer : new TataNativeAdRenderer[] { new TTRender(binder), new TTRender2(binder) }) {
			boolean wide = renderer instanceof TTRender;
			// Each renderer inflates the binder's layout with the title view and a mainimage view.
			View ad = renderer.createAdView(activity, null);
			renderer.renderAdView(ad, new NativeResponse("儿童点读", "http://images.app.example/is/image.s?imageId=ad1"));
			assertEquals("儿童点读", ((TextView) ad.findViewById(R.id.title)).getText().toString());
			ImageView image = (ImageView) ad.findViewById(R.id.mainimage);
			waitFor(() -> image.getDrawable() != null);
			Drawable d = image.getDrawable();
			Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			// The drawable is drawn at a fixed 100 by 100, whatever the size of its source image.
			d.setBounds(0, 0, 100, 100);
			d.draw(new Canvas(drawn));
			// Shifting by 24 bits leaves the alpha, 0 for transparent and 255 for opaque.
			assertEquals(0, drawn.getPixel(0, 0) >>> 24);
			// Pixel centre (3.5, 3.5) lies about 23.3 px from the 20 px corner's centre (20, 20),
			// which is outside that curve. It lies about 3.5 px from the 6 px corner's centre (6,
			// 6), which is inside.
			assertEquals(wide ? 0 : 255, drawn.getPixel(3, 3) >>> 24);
			assertEquals(255, drawn.getPixel(50, 50) >>> 24);
		}
	}
}

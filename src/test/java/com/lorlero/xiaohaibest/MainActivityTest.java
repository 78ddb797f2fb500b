package com.lorlero.xiaohaibest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorlero.user.UserDataMan;
import com.tormevex.base.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** MainActivity's clock is the host's: it is instrumented so that idling the looper moves it. */
@Config(instrumentedPackages = "com.lorlero.xiaohaibest.MainActivity")
public class MainActivityTest extends AppTestBase {

	@Test
	public void buttonsWaitFourSecondsThenOpenHomeOrLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mediaView).getVisibility());
		main.findViewById(R.id.forwardBtn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertNull("nobody is logged in, so no automatic forward", shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.loginBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VisitorLoginActivity.class.getName(), next.getComponent().getClassName());

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		again.findViewById(R.id.forwardBtn).performClick();
		assertEquals(Tabhome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void storedUserGoesHomeAfterTwoSeconds() throws Exception {
		UserDataMan.getUserDataMan().qqToUser("open-1", new JSONObject("{\"nickname\":\"小明\"}"), UserConfig.product);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.mediaView).getVisibility());
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Tabhome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}

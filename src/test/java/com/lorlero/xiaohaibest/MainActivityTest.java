/*
 * Drives the splash screen, the home screen and a history screen through key presses, clicks and
 * looper time. On the splash screen the buttons do nothing for four seconds. After that,
 * forwardBtn opens Tabhome and finishes the splash, while loginBtn opens the login screen. A
 * stored user hides the media view and is forwarded home after two seconds with no click. On the
 * home screen, background music lives in a static player that pause clears. Back exits only when
 * two presses fall within 800 ms. The back control of a screen releases its previous click sound
 * before playing a new one.
 */
package com.lorlero.xiaohaibest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;
import android.view.View;

import com.lorlero.user.UserDataMan;
import com.tormevex.base.UserConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The screens' clock is the host's: it is instrumented so that idling the looper moves it. */
@Config(instrumentedPackages = {"com.lorlero.xiaohaibest.MainActivity", "com.lorlero.xiaohaibest.Tabhome"})
public class MainActivityTest extends AppTestBase {

	@Test
	public void buttonsWaitFourSecondsThenOpenHomeOrLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mediaView).getVisibility());
		main.findViewById(R.id.forwardBtn).performClick();
		// A click inside the first four seconds starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// This advances the instrumented clock by four seconds and runs every task due by then.
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertNull("nobody is logged in, so no automatic forward", shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.loginBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VisitorLoginActivity.class.getName(), next.getComponent().getClassName());

		// A new splash screen starts its own four-second window.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		again.findViewById(R.id.forwardBtn).performClick();
		assertEquals(Tabhome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Forwarding also finishes the splash, so back does not return to it.
		assertTrue(again.isFinishing());
	}

	@Test
	public void storedUserGoesHomeAfterTwoSeconds() throws Exception {
		// Storing a user beforehand is what switches the splash to the automatic path.
		UserDataMan.getUserDataMan().qqToUser("open-1", new JSONObject("{\"nickname\":\"小明\"}"), UserConfig.product);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.mediaView).getVisibility());
		// At 1.9 s nothing has started yet, and the next 200 ms takes the clock past the
		// two-second mark.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Tabhome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheBadgePlaysMusicWhileShownAndExitsOnASecondBackWithin800ms() {
		org.robolectric.android.controller.ActivityController<Tabhome> controller = Robolectric.buildActivity(Tabhome.class).setup();
		Tabhome home = controller.get();
		assertEquals("未登录", ((TextView) home.findViewById(R.id.loginName)).getText().toString());
		assertTrue(home.findViewById(R.id.boatScrollImage).getAnimation() != null);
		// bgPlayer is a private static of AudioPlayMgr and is read by reflection.
		MediaPlayer music = ReflectionHelpers.getStaticField(AudioPlayMgr.class, "bgPlayer");
		home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue("a volume key leaves the music on", music.isPlaying());
		controller.pause();
		// Pausing home releases the music and clears the static field.
		assertNull(ReflectionHelpers.getStaticField(AudioPlayMgr.class, "bgPlayer"));
		controller.resume();

		home.findViewById(R.id.loginBtn).performClick();
		assertEquals(SettingListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press returns false and only shows the warning toast.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 900 ms is more than the 800 ms window, so the next press counts as a new first press.
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertFalse("a second press after 800 ms only warns again", home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// 500 ms after the previous press is inside the window, so this press exits.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// A full press, down then up, goes through the activity's dispatch path rather than a
		// direct onKeyDown call.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		controller.pause().stop().destroy();
		assertNull("a destroyed home is not handed out", Tabhome.getInstance());
	}

	@Test
	public void backControlPlaysItsSoundAndClosesAndExternLinksOpenTheBrowser() {
		HistoryClickReadIndexActivity history = Robolectric.buildActivity(HistoryClickReadIndexActivity.class).setup().get();
		history.loginBack(null);
		// The first player is held so its state can be checked after the second press replaces it.
		MediaPlayer first = ReflectionHelpers.getStaticField(AudioPlayMgr.class, "homeBallPlayer");
		history.loginBack(null);
		// END means the first player was released before the second one started.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(AudioPlayMgr.class, "homeBallPlayer")).isPlaying());
		assertTrue(history.isFinishing());

		ForwardHelper.toExternBrowser(history, "http://server.app.example/help");
		Intent view = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://server.app.example/help", view.getDataString());
	}
}

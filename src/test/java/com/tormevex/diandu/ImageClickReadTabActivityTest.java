/*
 * Drives the click-read book reader under Robolectric: each test opens a book by id through the
 * shelf activity and then checks the reader's views, the kept state and the audio it plays. The
 * helpers reach private parts by reflection: the audio loader's player and the fragment's line
 * views. Static state is shared between tests. MODE reads and saves the kept play mode, and
 * RecognitionDataMan.setHeard sets what the recogniser hears, so a test that changes either
 * affects later tests.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlero.xiaohaibest.AppTestBase;
import com.lorlero.xiaohaibest.EnglishClickReadIndexActivity;
import com.lorlero.xiaohaibest.R;
import com.lorlero.xiaohaibest.XiaohaiDataMan;
import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.tormevex.comment.FollowReadUtils;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.etool.speech.RecognitionDataMan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class ImageClickReadTabActivityTest extends AppTestBase {
	/**
	 * Built with no context or views; the tests use it only to read and set the kept play mode
	 * from outside the activity, and they rely on that value being the one the reader keeps.
	 */
	private static final AudioLoader MODE = new AudioLoader(null, null, null);

	/**
	 * Only the id is set on the book, so the page count, lines and audio the tests check are not
	 * passed in here. open does not start the reader on the spot, so the test waits for the
	 * started intent before building the activity from it and running it through setup.
	 */
	private ImageClickReadTabActivity open(int id) throws Exception {
		Activity shelf = Robolectric.setupActivity(EnglishClickReadIndexActivity.class);
		DianDu book = new DianDu();
		book.setId(id);
		ImageClickReadTabActivity.open(book, shelf);
		waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ImageClickReadTabActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the reader's private audioLoader, then that loader's private player.
	 * lineEndFollowsThePlayMode expects it to be null once playback has stopped.
	 */
	private static MediaPlayer player(ImageClickReadTabActivity reader) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "audioLoader"), "player");
	}

	private static View area(ImageClickReadTabActivity reader, int line) {
		// support-v4 r7 wraps a fragment's view in a frame of its own
		ViewGroup page = (ViewGroup) ((ViewGroup) reader.currentTab.getView()).getChildAt(0);
		return page.getChildAt(line + 1);
	}

	/**
	 * The player may not exist yet, so the test waits until it is STARTED. It then checks that the
	 * player's source is the audio URL built from the mp3 name.
	 */
	private static void waitPlaying(ImageClickReadTabActivity reader, String mp3) throws Exception {
		waitFor(() -> player(reader) != null && shadowOf(player(reader)).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(URLS.FILESYSTEM_URL + "audio/" + mp3), shadowOf(player(reader)).getDataSource());
	}

	@Test
	public void bookOpensAtItsLastPageAndSeekBarAndPagerStayInStep() throws Exception {
		ImageClickReadTabActivity reader = open(1);
		ViewPager pager = (ViewPager) reader.findViewById(com.tormevex.comment.R.id.pager);
		SeekBar seek = (SeekBar) reader.findViewById(R.id.playSeekBar);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", text(reader, R.id.progressText));
		assertEquals(200, seek.getProgress());

		// A user drag to 390 moves the pager to its second page, and moving the pager back to page
		// 0 puts the seek bar back at 200.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 390, true);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", text(reader, R.id.progressText));
		pager.setCurrentItem(0);
		assertEquals("1/2", text(reader, R.id.progressText));
		assertEquals(200, seek.getProgress());

		pager.setCurrentItem(1);
		// Waits until the reader has kept page index 1 for book 1 before reopening, so the
		// reopened reader can start there.
		waitFor(() -> XiaohaiDataMan.getDataMan().getLastPos(1) == 1);
		reader.finish();
		reader = open(1);
		assertEquals("2/2", text(reader, R.id.progressText));
		assertEquals(1, ((ViewPager) reader.findViewById(com.tormevex.comment.R.id.pager)).getCurrentItem());

		// Book 1 has pages 0 and 1 only, so the kept index 2 lies past its end.
		XiaohaiDataMan.getDataMan().saveLastPos(1, 2);
		reader.finish();
		assertEquals("a kept page past the book's end opens the first", "1/2", text(open(1), R.id.progressText));
	}

	@Test
	public void favouriteButtonToggles() throws Exception {
		View favor = open(2).findViewById(R.id.favorBtn);
		favor.performClick();
		assertTrue(DianDuHSQLDataMan.getDbDataManager().isExistBook(2));
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		favor.performClick();
		assertFalse(DianDuHSQLDataMan.getDbDataManager().isExistBook(2));
	}

	@Test
	public void playModeCyclesAndIsKept() throws Exception {
		View mode = open(1).findViewById(R.id.playModel);
		String[] names = {"单句循环", "本页循环", "无循环"};
		// Each click shows the name of the mode just chosen and keeps the next value: 1, then 2,
		// then back to 0. next is copied into a local because the lambda needs an effectively
		// final value.
		for (int i = 0; i < 3; i++) {
			mode.performClick();
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
			int next = (i + 1) % 3;
			waitFor(() -> MODE.getPlayModelValue() == next);
		}
	}

	@Test
	public void tappingALinePlaysItAndShowsItsChineseText() throws Exception {
		ImageClickReadTabActivity reader = open(1);
		area(reader, 1).performClick();
		waitPlaying(reader, "112.mp3");
		assertEquals("你好，我是汤姆。", text(reader, com.tormevex.rtranslate.R.id.cnText));
		assertEquals(View.VISIBLE, reader.findViewById(com.tormevex.rtranslate.R.id.cnText).getVisibility());
		assertNotEquals(0, ((ColorDrawable) area(reader, 1).getBackground()).getColor());
	}

	@Test
	public void recordingALineScoresWhatWasHeard() throws Exception {
		ImageClickReadTabActivity reader = open(1);
		area(reader, 0).performClick();
		// The first click starts recording and the second stops it and scores what was heard.
		shadowOf(reader.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		View record = reader.findViewById(R.id.peiyinRecordBtn);
		RecognitionDataMan.setHeard("good");
		record.performClick();
		record.performClick();
		// "good" matches one of the two words of "Good morning.", so the score is 50.
		assertEquals("50分", text(reader, R.id.scoresText));
		TextView cn = (TextView) reader.findViewById(com.tormevex.rtranslate.R.id.cnText);
		ForegroundColorSpan[] spans = ((Spanned) cn.getText()).getSpans(0, cn.length(), ForegroundColorSpan.class);
		assertEquals("Good morning.", cn.getText().toString());
		// The shown text changes to the English sentence, with the heard word coloured differently
		// from the missed one.
		assertNotEquals(spans[0].getForegroundColor(), spans[1].getForegroundColor());

		RecognitionDataMan.setHeard("Good morning");
		record.performClick();
		record.performClick();
		// Resets the shared recogniser so later tests hear nothing again.
		RecognitionDataMan.setHeard("");
		assertEquals("100  perfect!!!", text(reader, R.id.scoresText));
	}

	@Test
	public void lineEndFollowsThePlayMode() throws Exception {
		ImageClickReadTabActivity reader = open(1);
		area(reader, 1).performClick();
		waitPlaying(reader, "112.mp3");
		// In mode 0, the line ends after this idle and the player is released.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertNull(player(reader));

		MODE.savePlayModelValue(1);
		area(reader, 1).performClick();
		waitPlaying(reader, "112.mp3");
		MediaPlayer first = player(reader);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		// Mode 1 replays the same line on a new player.
		waitPlaying(reader, "112.mp3");
		assertNotEquals(first, player(reader));

		MODE.savePlayModelValue(2);
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		waitPlaying(reader, "111.mp3");
		assertEquals("早上好。", text(reader, com.tormevex.rtranslate.R.id.cnText));
		assertEquals(0, ((ColorDrawable) area(reader, 1).getBackground()).getColor());
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		waitPlaying(reader, "112.mp3");
	}

	@Test
	public void scoreIsTheShareOfTheSentenceWordsRead() {
		assertEquals(0, FollowReadUtils.markReadScores("", "Good morning, Tom!"));
		// Case and punctuation are ignored. "tom" matches 1 of 3 words, so the score is 33.
		assertEquals(33, FollowReadUtils.markReadScores("tom", "Good morning, Tom!"));
		assertEquals(100, FollowReadUtils.markReadScores("TOM. good morning", "Good morning, Tom!"));
		// "the" gives 20, one of five words, although the sentence holds it twice: a heard word
		// counts for only one sentence word.
		assertEquals(20, FollowReadUtils.markReadScores("the", "The cat and the dog."));
	}
}

/*
 * Plays one line's audio at a time through a new MediaPlayer, prepared asynchronously and started
 * once ready. When a line ends, lineOver reads the stored play mode: mode 1 replays the line, mode
 * 2 hands the page's next line back to the activity, and any other mode stops. setPage swaps the
 * page that mode 2 walks through. The constructor's book argument is not kept.
 */
package com.tormevex.diandu.view;

import android.media.MediaPlayer;

import com.tormevex.base.ETMan;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;
import com.tormevex.diandu.ImageClickReadTabActivity;

import java.io.IOException;
import java.util.List;

/** Plays a book's lines; the play mode (0 none, 1 same line, 2 the page in turn) decides what follows a line. */
public class AudioLoader {
	private static final String PLAY_MODEL = "diandu_play_model";
	private DianDuPage page;
	private final ImageClickReadTabActivity activity;
	private MediaPlayer player;
	private DianDuLine line;

	public AudioLoader(DianDu book, DianDuPage page, ImageClickReadTabActivity activity) {
		this.page = page;
		this.activity = activity;
	}

	public int getPlayModelValue() {
		// Defaults to 0 when no mode has been saved.
		return ETMan.getMananger().getPrefs().getInt(PLAY_MODEL, 0);
	}

	public void savePlayModelValue(int model) {
		ETMan.getMananger().getPrefs().edit().putInt(PLAY_MODEL, model).commit();
	}

	public void setPage(DianDuPage page) {
		this.page = page;
	}

	public void playByParagraph(DianDuLine line) {
		// Releases the previous player first, so two lines never play at once.
		stop();
		this.line = line;
		List<String> urls = line.toMp3Url();
		// A line with no mp3 plays nothing but is still remembered as the current line.
		if (urls.isEmpty()) {
			return;
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				lineOver();
			}
		});
		try {
			player.setDataSource(urls.get(0));
			player.prepareAsync();
		} catch (IOException e) {
			stop();
		}
	}

	private void lineOver() {
		int model = getPlayModelValue();
		if (model == 1) {
			playByParagraph(line);
		} else if (model == 2 && !page.getLines().isEmpty()) {
			List<DianDuLine> lines = page.getLines();
			// Wraps to the start: with 3 lines, after index 2 comes 0. If the line is not on this
			// page, next stays 0, the first line.
			int next = 0;
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).getId() == line.getId()) {
					next = (i + 1) % lines.size();
				}
			}
			// Goes through the activity so the highlight and playback follow the same path as a
			// tap.
			activity.playClickWithAnimate(lines.get(next));
		} else {
			stop();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}

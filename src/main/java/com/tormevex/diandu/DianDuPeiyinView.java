/*
 * Follow-read panel for one book line. The record button toggles a MediaRecorder on the
 * microphone; stopping hands the file to RecognitionDataMan and keeps the result through
 * PeiyinHSQLDataMan, keyed by the part of contentType before '#', then tells the listener. The
 * play button plays back the kept recording of the current line. The host fills the line's fields
 * and the two TextViews through the setters before use. The context is cast to
 * ImageClickReadTabActivity to stop line audio and show scores, so the view must live in that
 * activity.
 */
package com.tormevex.diandu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlero.xiaohaibest.R;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.etool.speech.RecognitionDataMan;

import java.io.File;
import java.io.IOException;

/** Follow-read: records the current line (tap to start, tap to stop), recognises and keeps it, plays it back. */
public class DianDuPeiyinView extends LinearLayout {
	public interface PeiyiListener {
		void peiyiOver();
	}

	/**
	 * Used as milliseconds when the automatic stop is scheduled.
	 */
	private int speakTime;
	/**
	 * recordType is contentType captured when recording starts, so the result is saved under the
	 * line that was recorded even if the host moves on meanwhile.
	 */
	private String speakText, contentType, targetId, recordType;
	private TextView compareTextView, scoresText;
	private PeiyiListener listener;
	/**
	 * Non-null exactly while recording; the record button toggles on that.
	 */
	private MediaRecorder recorder;
	private MediaPlayer player;
	private File recording;
	private final Button recordBtn;
	private final Runnable autoStop = new Runnable() {
		@Override
		public void run() {
			stopRecord();
		}
	};

	public DianDuPeiyinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.diandu_peiyin_view, this);
		recordBtn = (Button) findViewById(R.id.peiyinRecordBtn);
		recordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap starts and the second stops, using whether a recorder exists.
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		findViewById(R.id.peiyinPlayBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playRecord();
			}
		});
	}

	/**
	 * Keeps the text before the first '#', so "12#3" gives "12"; a type without '#' is returned
	 * whole.
	 */
	private static String lineId(String type) {
		return type.split("#")[0];
	}

	private void startRecord() {
		// On API 23 and up without the microphone permission, it only asks for it; the user taps
		// again once it is granted.
		if (Build.VERSION.SDK_INT >= 23 && getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
			return;
		}
		stopPlay();
		((ImageClickReadTabActivity) getContext()).stopVoice();
		recordType = contentType;
		// One cache file per line id, so a new take of a line overwrites the previous file.
		recording = new File(getContext().getCacheDir(), "peiyin_" + lineId(recordType) + ".3gp");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(recording.getPath());
		try {
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			ToastUtils.show("录音失败");
			return;
		}
		// The automatic stop waits twice speakTime but at least 3000 ms: 2500 gives 5000, and 1000
		// gives 3000.
		recorder.start();
		recordBtn.setText("停止");
		// A child who forgets to tap again still gets a result.
		postDelayed(autoStop, Math.max(speakTime * 2, 3000));
	}

	private void stopRecord() {
		// Cancels the pending automatic stop, so a tapped stop is not followed by a second call on
		// a cleared recorder.
		removeCallbacks(autoStop);
		recordBtn.setText("录音");
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken
			recorder.release();
			recorder = null;
			return;
		}
		recorder.release();
		recorder = null;
		String heard = RecognitionDataMan.getDataMan().recognise(recording);
		// savePeiyin replaces any earlier row for this line id, so only the latest take is kept.
		PeiyinHSQLDataMan.getDbDataManager().savePeiyin(new Peiyin(lineId(recordType), recordType, targetId, recording.getPath(), heard));
		// Called after saving, so the listener can read the new result straight away.
		if (listener != null) {
			listener.peiyiOver();
		}
	}

	private void playRecord() {
		// Looks up the line the host currently shows, via contentType, not the one last recorded.
		Peiyin p = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(lineId(contentType));
		if (p == null) {
			ToastUtils.show("请先录音");
			return;
		}
		// Releases any earlier playback so only one player runs.
		stopPlay();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		try {
			player.setDataSource(p.getPath());
			player.prepare();
			player.start();
		} catch (IOException e) {
			stopPlay();
		}
	}

	private void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Shows the kept result of the current line, if there is one. */
	public void compareText() {
		// Nothing is shown for a line that has no saved take yet.
		Peiyin p = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(lineId(contentType));
		if (p == null) {
			return;
		}
		((ImageClickReadTabActivity) getContext()).updateScores(p.getTranslateText(), speakText, compareTextView, scoresText);
	}

	public void showPeiyin() {
		setVisibility(VISIBLE);
	}

	public void hidePeiyin() {
		setVisibility(GONE);
	}

	public void setSpeakTime(int speakTime) {
		this.speakTime = speakTime;
	}

	public void setSpeakUrl(String speakUrl) {
		// the line's own audio is played by the reader's AudioLoader
	}

	public void setSpeakText(String speakText) {
		this.speakText = speakText;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCompareTextView(TextView compareTextView) {
		this.compareTextView = compareTextView;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setScoresText(TextView scoresText) {
		this.scoresText = scoresText;
	}

	public void setPeiyinListener(PeiyiListener listener) {
		this.listener = listener;
	}
}

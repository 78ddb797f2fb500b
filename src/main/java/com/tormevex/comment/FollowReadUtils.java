package com.tormevex.comment;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compares what was heard with the sentence, word by word, ignoring case and punctuation. */
public class FollowReadUtils {
	private static final Pattern WORD = Pattern.compile("\\S+");
	private static final int READ_COLOR = 0xff2e9e44;

	private static String norm(String word) {
		return word.replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase(Locale.US);
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		Matcher m = WORD.matcher(text == null ? "" : text);
		while (m.find()) {
			String w = norm(m.group());
			if (w.length() > 0) {
				words.add(w);
			}
		}
		return words;
	}

	/** The share (0 to 100) of the sentence's words found in what was heard. */
	public static int markReadScores(String recognised, String text) {
		List<String> heard = words(recognised);
		List<String> sentence = words(text);
		if (sentence.isEmpty()) {
			return 0;
		}
		int read = 0;
		for (String w : sentence) {
			if (heard.remove(w)) {
				read++;
			}
		}
		return read * 100 / sentence.size();
	}

	/** Shows the sentence with its read words in green and its missed words in red. */
	public static void populateTranslateReads(TextView textView, String recognised, String text) {
		List<String> heard = words(recognised);
		SpannableString span = new SpannableString(text);
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			String w = norm(m.group());
			if (w.length() > 0) {
				int color = heard.remove(w) ? READ_COLOR : Color.RED;
				span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
		textView.setVisibility(View.VISIBLE);
	}
}

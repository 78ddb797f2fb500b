package com.tormevex.etool.speech;

import java.io.File;

/** Stand-in for the speech recogniser: hears nothing ("") unless a test has said what it heard with setHeard. */
public class RecognitionDataMan {
	private static final RecognitionDataMan dataMan = new RecognitionDataMan();
	private static String heard = "";

	public static RecognitionDataMan getDataMan() {
		return dataMan;
	}

	public static void setHeard(String text) {
		heard = text;
	}

	public String recognise(File recording) {
		return heard;
	}
}

// Stand-in for the cloud speech recogniser's SDK: a failed recognition.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}

// Stand-in for the iFlytek speech SDK: one piece of dictated text, as JSON. The stand-in recognizer makes none.
package com.iflytek.cloud;

public class RecognizerResult {

	public String getResultString() {
		return null;
	}
}

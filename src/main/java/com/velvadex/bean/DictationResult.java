/*
 * Gson target for one speech-dictation segment; toString joins the first candidate of each entry
 * in ws and skips entries that have no candidates.
 */
package com.velvadex.bean;

import java.util.List;

/**
 * 语音听写的一段结果（Gson 解析），toString 返回该段识别出的文字
 */
public class DictationResult {
	private List<Words> ws;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (ws != null) {
			for (Words words : ws) {
				if (words.cw != null && words.cw.size() > 0) {
					sb.append(words.cw.get(0).w);
				}
			}
		}
		return sb.toString();
	}

	static class Words {
		List<Cw> cw;
	}

	static class Cw {
		String w;
	}
}

/*
 * Writes a multipart/form-data request body onto a DataOutputStream, and reads the reply as UTF-8
 * text. Callers write text parts with writeStringParams and file parts with writeFileParams, then
 * must finish with paramsEnd, which writes the closing delimiter and flushes. Each part opens with
 * "--" plus BOUNDARY, so the boundary named in the request's Content-Type must equal BOUNDARY for
 * the server to split the parts.
 */
package com.velvadex.utils;

import android.content.Context;

import com.velvadex.utils.http.MyHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * multipart/form-data 上传工具，分隔符与请求头中的 boundary=--my_boundary-- 一致
 */
public class NetUtil {

	private static final String BOUNDARY = "--my_boundary--";
	/**
	 * Multipart lines end in CRLF on every platform.
	 */
	private static final String LINE_END = "\r\n";

	public static boolean isNetworkConnected(Context context) {
		return MyHttpUtils.isNetworkConnected(context);
	}

	/** 写入文本字段 */
	public static void writeStringParams(Map<String, String> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, String> e : params.entrySet()) {
			ds.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
			// A blank line (two CRLFs) separates the part's header from its value.
			ds.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			// String.valueOf turns a null value into the text "null" rather than throwing.
			ds.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
			// Per multipart rules, this CRLF belongs to the next delimiter and not to the value.
			ds.write(LINE_END.getBytes("UTF-8"));
		}
	}

	/** 写入文件字段 */
	public static void writeFileParams(Map<String, File> params, DataOutputStream ds) throws IOException {
		for (Map.Entry<String, File> e : params.entrySet()) {
			File file = e.getValue();
			ds.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
			// Every file is labelled application/octet-stream whatever its type, and the filename
			// is the file's own name, not the map key.
			ds.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
					+ "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END)
					.getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			try {
				// The file is copied in 8 KB chunks instead of being read whole into memory.
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					ds.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			ds.write(LINE_END.getBytes("UTF-8"));
		}
	}

	/** 写入结束分隔符 */
	public static void paramsEnd(DataOutputStream ds) throws IOException {
		// The closing delimiter adds two trailing hyphens, which marks the last part.
		ds.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		ds.flush();
	}

	/** 读出返回的文本 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The stream is closed even when a read fails, so the caller must not reuse it.
			is.close();
		}
		// Bytes are decoded once at the end, so a multi-byte UTF-8 character split across two
		// 4096-byte reads stays intact.
		return out.toString("UTF-8");
	}
}

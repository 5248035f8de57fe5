// Stand-in for the Aliyun video player view: its screen modes.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
	Small
}

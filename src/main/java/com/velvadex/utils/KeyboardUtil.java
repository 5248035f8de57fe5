/*
 * Drives an on-screen VIN keyboard, found in the activity as keyboard_view, that types into one
 * EditText at its cursor. The constructor loads the keyboard_vin layout, gives its keys to the
 * custom view and registers the action listener; showKeyboard only makes the view visible. Key
 * codes are inserted as characters, except DONE, which is forwarded to the OnFinishKeyCodeListener
 * when one is set, and DELETE.
 */
package com.velvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.velvadex.R;
import com.velvadex.view.keyboard.CustomKeyboardView;

/**
 * VIN 输入用的自定义键盘：数字和大写字母，I、O、Q 不可输入
 */
public class KeyboardUtil {
	private CustomKeyboardView keyboardView;
	private Keyboard keyboard;
	private EditText ed;
	/**
	 * Optional. While it is null, the done key does nothing.
	 */
	private OnFinishKeyCodeListener mListener;

	public interface OnFinishKeyCodeListener {
		void onFinishKeyClick();

		void onSearchKeyClick();
	}

	public KeyboardUtil(Activity act, Context ctx, EditText edit) {
		this.ed = edit;
		keyboard = new Keyboard(ctx, R.xml.keyboard_vin);
		keyboardView = (CustomKeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyList(keyboard.getKeys());
		keyboardView.setKeyboard(keyboard);
		keyboardView.setPreviewEnabled(false);
		// listener is an instance field, and field initialisers run before the constructor body,
		// so it is already non-null here.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void setOnFinishKeyCodeListener(OnFinishKeyCodeListener l) {
		mListener = l;
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			// getSelectionStart can return -1 when there is no cursor, which is why delete needs
			// start > 0 and insert clamps to 0.
			int start = ed.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DONE) {
				if (mListener != null) {
					mListener.onFinishKeyClick();
				}
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && start > 0) {
					// Removes the one character before the cursor; at position 0 nothing happens.
					editable.delete(start - 1, start);
				}
			} else if (primaryCode != 'I' && primaryCode != 'O' && primaryCode != 'Q') {
				editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}

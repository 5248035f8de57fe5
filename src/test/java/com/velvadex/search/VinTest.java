package com.velvadex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.activity.more.ScanVINCodeActivity;
import com.velvadex.activity.more.ShowVINActivity;
import com.velvadex.view.keyboard.CustomKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** VIN scanning: the photo, then the VIN screen with its OCR call and custom keyboard. */
@RunWith(RobolectricTestRunner.class)
public class VinTest {

    private static final String VIN = "LSVAA4187D2123456";
    private File dir;

    @Before
    public void setUp() {
        TestSupport.server();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "qipeimall/");
    }

    @Test
    public void scanScreenTakesAPhoto() {
        ScanVINCodeActivity a = Robolectric.buildActivity(ScanVINCodeActivity.class).setup().get();
        SurfaceView sv = a.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(sv.getHolder());
        }
        a.findViewById(R.id.iv_take_picture).performClick();
        assertTrue(new File(dir, "picture_vin.jpg").exists());
    }

    private static void press(CustomKeyboardView kv, int code) {
        for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                long t = SystemClock.uptimeMillis();
                float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
                kv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                kv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void vinScreenAsksTheOcrAndSearchesTheTypedVin() throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "picture_vin2.png"))) {
            Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as ScanVINCodeActivity opens it once the crop is saved
        ShowVINActivity a = Robolectric.buildActivity(ShowVINActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowVINActivity.class)).setup().get();
        EditText et = a.findViewById(R.id.et_show_vin);
        CustomKeyboardView kv = a.findViewById(R.id.keyboard_view);
        // the OCR service recognises nothing: the screen says so and the field stays empty for typing
        TestSupport.waitFor(() -> "识别失败，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", et.getText().toString());

        for (char c : VIN.substring(0, 16).toCharArray()) press(kv, c);
        press(kv, Keyboard.KEYCODE_DONE);
        assertEquals("VIN不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        press(kv, 'I');
        press(kv, VIN.charAt(16));
        assertEquals(VIN, et.getText().toString());
        press(kv, Keyboard.KEYCODE_DONE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(VIN, i.getStringExtra("vin"));
        assertTrue(i.getBooleanExtra("vinSearch", false));
    }
}

/*
 * Robolectric tests for the VIN flow. ScanVINCodeActivity takes a picture through a shadowed
 * camera and starts ShowVINActivity, which has the image read through the StubServer, fills its
 * field, and lets a custom keyboard submit a 17-character VIN to the goods list. PhotoCamera
 * answers autofocus at once and returns the bytes held in its static photo field, which scan sets
 * before building the screen. FileMediaStore routes getBitmap to the framework's own code. The
 * tests cover a readable photo, a blank one and a stopped server.
 */
package com.velvadex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.goods.GoodsListActivity;
import com.velvadex.activity.more.ScanVINCodeActivity;
import com.velvadex.activity.more.ShowVINActivity;
import com.velvadex.stubserver.StubServer;
import com.velvadex.view.keyboard.CustomKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * VIN scanning: a photo on the scan screen, cropped to its frame, read by the OCR stand-in (tesseract) on the VIN
 * screen, with its custom keyboard. Bitmaps hold pixels only in the native graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {VinTest.PhotoCamera.class, VinTest.FileMediaStore.class})
public class VinTest {

    // The readable-photo test expects the field to show exactly this string.
    private static final String VIN = "LSVAA4187D2123456";

    /** A camera that focuses at once and whose picture is the photo held up to it (Robolectric's gives none). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow itself; scan sets it before each screen is
         * built.
         */
        static byte[] photo;
        /**
         * Robolectric injects the Camera being shadowed, so the callbacks receive the instance the
         * app opened.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success at once, so the scan screen never waits for focus.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called; shutter and raw are ignored, so the app gets its
            // image from these bytes alone.
            jpeg.onPictureTaken(photo, camera);
        }
    }

    /** MediaStore's own getBitmap: Robolectric's answers a blank 100x100 picture in the native graphics mode. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) {
            // The reflector call, marked @Direct, runs the framework's own method body and skips
            // this shadow, so the bitmap is decoded from the uri's content.
            return reflector(Media.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver cr, Uri uri);
        }
    }

    // Kept so the failure test can stop it before scanning.
    private StubServer s;

    @Before
    public void setUp() {
        s = TestSupport.server();
    }

    /** Takes the photo on the scan screen, then opens the VIN screen that it starts and waits for the OCR. */
    private static ShowVINActivity scan(byte[] photo) {
        PhotoCamera.photo = photo;
        ScanVINCodeActivity scan = Robolectric.buildActivity(ScanVINCodeActivity.class).setup().get();
        SurfaceView sv = scan.findViewById(R.id.surfaceView);
        // The fake surface holder never reports a surface by itself, so the test calls each
        // registered callback as a device would, sizing the surface to the view.
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(sv.getHolder());
            c.surfaceChanged(sv.getHolder(), PixelFormat.RGBA_8888, sv.getWidth(), sv.getHeight());
        }
        // PhotoCamera answers autofocus and takePicture synchronously, so the VIN screen's intent
        // is already queued when this click returns.
        scan.findViewById(R.id.iv_take_picture).performClick();
        Intent i = shadowOf(scan).getNextStartedActivity();
        assertEquals(ShowVINActivity.class.getName(), i.getComponent().getClassName());
        ShowVINActivity a = Robolectric.buildActivity(ShowVINActivity.class, i).setup().get();
        // Waits for the latest dialog to close, which marks the end of recognition here.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    // Finds the key whose first code matches and taps its centre: a key at x 0 with width 80 is
    // touched at x 40. The up comes 10 ms after the down, and a missing key fails the test.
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
    public void photoOfAVinIsReadAndSearched() throws Exception {
        // the VIN in the middle of the photo, in the scan frame; other words on the plate lie outside it
        byte[] photo;
        // Loaded from the test resources next to this class.
        try (InputStream in = VinTest.class.getResourceAsStream("vin_photo.png")) {
            photo = in.readAllBytes();
        }
        ShowVINActivity a = scan(photo);
        EditText et = a.findViewById(R.id.et_show_vin);
        assertEquals(VIN, et.getText().toString());

        // Done submits the VIN that was read as a VIN search.
        press(a.findViewById(R.id.keyboard_view), Keyboard.KEYCODE_DONE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(VIN, i.getStringExtra("vin"));
        assertTrue(i.getBooleanExtra("vinSearch", false));
    }

    @Test
    public void blankPhotoLeavesTheFieldForTyping() {
        // A plain white 640x480 JPEG holds no text, so recognition returns nothing.
        Bitmap blank = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ShowVINActivity a = scan(out.toByteArray());
        EditText et = a.findViewById(R.id.et_show_vin);
        CustomKeyboardView kv = a.findViewById(R.id.keyboard_view);
        // nothing read: the field stays empty with its prompt, and no failure is reported
        assertEquals("", et.getText().toString());
        assertEquals(a.getString(R.string.is_search_key_vin_txt), et.getHint().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Sixteen typed characters and Done give an error toast and start nothing.
        for (char c : VIN.substring(0, 16).toCharArray()) press(kv, c);
        press(kv, Keyboard.KEYCODE_DONE);
        assertEquals("VIN不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        press(kv, 'I');
        press(kv, VIN.charAt(16));
        assertEquals(VIN, et.getText().toString());
        press(kv, Keyboard.KEYCODE_DONE);
        assertEquals(VIN, shadowOf(a).getNextStartedActivity().getStringExtra("vin"));
    }

    @Test
    public void unreachableOcrSaysSo() {
        Bitmap blank = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The server stops before scanning, so recognition fails: a toast appears and the field
        // stays empty.
        s.stop();
        ShowVINActivity a = scan(out.toByteArray());
        assertEquals("识别失败，请重新拍摄", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.et_show_vin)).getText().toString());
    }
}

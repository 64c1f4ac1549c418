/*
 * Never reads the ZxingConfig handed in under Constant.INTENT_ZXING_CONFIG, so beep, vibration,
 * full-screen scan and frame colours change nothing, whereas the yzq library's scanner applies
 * them.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.common.Constant;

import java.io.InputStream;

/**
 * Stand-in for the yzq ZxingLibrary's scanner screen (not served by Maven Central). The camera is
 * the device's part: here the frame to scan is a picture chosen from the gallery (the library's
 * album button). It is decoded with zxing core and, as the library does, the text is returned to
 * the caller under Constant.CODED_CONTENT with RESULT_OK.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_IMAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        String content = decode(data.getData());
        if (content == null) {
            Toast.makeText(this, "No QR code found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent result = getIntent();
        result.putExtra(Constant.CODED_CONTENT, content);
        setResult(RESULT_OK, result);
        finish();
    }

    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for the image picker library's own screen (com.github.dhaval2404.imagepicker), which
// no registry here serves. Started by ImagePicker.Builder.start(): it hands on to the system's
// image chooser (ACTION_GET_CONTENT, image/*) or the camera (ACTION_IMAGE_CAPTURE), then turns
// the image into a JPEG file in the app's pictures folder (turned upright, cropped to a square
// for crop(), scaled to maxResultSize, quality lowered to meet compress) and answers with its
// file Uri, as the callers upload uri.path. Needs a manifest entry (a translucent theme suits it).
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_CAMERA = "com.github.dhaval2404.imagepicker.CAMERA";
    static final String EXTRA_CROP = "com.github.dhaval2404.imagepicker.CROP";
    static final String EXTRA_MAX_SIZE_KB = "com.github.dhaval2404.imagepicker.MAX_SIZE_KB";
    static final String EXTRA_MAX_WIDTH = "com.github.dhaval2404.imagepicker.MAX_WIDTH";
    static final String EXTRA_MAX_HEIGHT = "com.github.dhaval2404.imagepicker.MAX_HEIGHT";
    private static final String STATE_CAMERA_URI = "cameraUri";
    private static final int PICK = 1;

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                cameraUri = null;
            }
            if (cameraUri != null) {
                // Without an output the camera answers with a small thumbnail only.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, PICK);
        } catch (ActivityNotFoundException e) {
            dropCameraEntry();
            fail(getIntent().getBooleanExtra(EXTRA_CAMERA, false) ? "No camera app found" : "No app found to pick an image");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            dropCameraEntry();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Bitmap bitmap;
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
                bitmap = cameraUri != null ? load(cameraUri) : thumbnail instanceof Bitmap ? (Bitmap) thumbnail : null;
            } else {
                bitmap = data == null || data.getData() == null ? null : load(data.getData());
            }
            if (bitmap == null) {
                throw new IOException("The image could not be read");
            }
            File file = save(prepare(bitmap));
            dropCameraEntry();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        } catch (IOException | RuntimeException e) {
            dropCameraEntry();
            fail(e.getMessage() == null ? "The image could not be read" : e.getMessage());
        }
    }

    /** Decodes the image at roughly the size asked for, turned as its EXIF data says. */
    private Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int maxWidth = getIntent().getIntExtra(EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(EXTRA_MAX_HEIGHT, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Crops to a centred square for crop() and scales down to fit maxResultSize. */
    private Bitmap prepare(Bitmap bitmap) {
        // In this stub, crop() cuts a centred square with no screen shown to the user. The library
        // instead opens a crop screen where the user chooses the area.
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
        }
        int maxWidth = getIntent().getIntExtra(EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(EXTRA_MAX_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    /** Writes a JPEG, lowering the quality until it is within the compress limit. */
    private File save(Bitmap bitmap) throws IOException {
        int maxKb = getIntent().getIntExtra(EXTRA_MAX_SIZE_KB, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxKb > 0 && bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getCacheDir(), "images");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("The image could not be saved");
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file;
    }

    private void dropCameraEntry() {
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException e) {
                // The entry is already gone.
            }
            cameraUri = null;
        }
    }

    private void fail(String message) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, message));
        finish();
    }
}

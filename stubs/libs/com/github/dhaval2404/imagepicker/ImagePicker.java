// Stand-in for the image picker library's ImagePicker (com.github.dhaval2404.imagepicker), which
// no registry here serves. Written from the app's callers: with(activity) collects the settings
// and start() opens ImagePickerActivity for a result on the caller's request code. That screen
// hands on to the system's image chooser (or the camera for cameraOnly()), then answers
// RESULT_OK with a file Uri of the prepared image in getData(), or RESULT_ERROR with a message
// that getError(data) reads.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final int REQUEST_CODE = 310;
    public static final int RESULT_ERROR = 90;
    static final String EXTRA_ERROR = "com.github.dhaval2404.imagepicker.ERROR";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The message of a RESULT_ERROR answer. */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error == null ? "Unknown error" : error;
    }

    public static class Builder {
        private final Activity activity;
        private boolean camera;
        private boolean crop;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            camera = true;
            return this;
        }

        public Builder galleryOnly() {
            camera = false;
            return this;
        }

        /** Crops the image to a centred square. */
        public Builder crop() {
            crop = true;
            return this;
        }

        /** Lowers the JPEG quality until the file is at most this many KB. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /** Scales the image down to fit within this size. */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start() {
            start(REQUEST_CODE);
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class)
                    .putExtra(ImagePickerActivity.EXTRA_CAMERA, camera)
                    .putExtra(ImagePickerActivity.EXTRA_CROP, crop)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, maxSizeKb)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_HEIGHT, maxHeight);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

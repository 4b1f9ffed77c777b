// Stand-in for the file picker library's FilePickerBuilder (droidninja.filepicker), which no
// registry here serves. Written from the app's callers: the chain collects the settings and
// pickPhoto / pickFile open FilePickerActivity, which lists the matching files in the device's
// storage and returns the ticked ones as file Uris ("SELECTED_PHOTOS" on request code 233,
// "SELECTED_DOCS" on 234). The settings are cleared after each pick, so every chain starts afresh.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {

    /** The one builder; reached from Kotlin both as getInstance() and as instance. */
    public static final FilePickerBuilder instance = new FilePickerBuilder();

    private int maxCount;
    private int theme;
    private String title;
    private boolean docSupport;
    private boolean selectAll;
    private int orientation;
    private ArrayList<String> extensions;
    private ArrayList<Uri> selected;

    private FilePickerBuilder() {
        reset();
    }

    public static FilePickerBuilder getInstance() {
        return instance;
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    /** Adds a kind of file (e.g. "ZIP" with ".zip", ".rar") that pickFile lists. */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        this.extensions.addAll(Arrays.asList(extensions));
        return this;
    }

    public FilePickerBuilder addFileSupport(String title, String[] extensions, int drawable) {
        return addFileSupport(title, extensions);
    }

    /** With false, pickFile lists only the kinds added with addFileSupport. */
    public FilePickerBuilder enableDocSupport(boolean docSupport) {
        this.docSupport = docSupport;
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** Files shown as already ticked when the picker opens. */
    public FilePickerBuilder setSelectedFiles(ArrayList<Uri> selected) {
        this.selected = selected == null ? new ArrayList<Uri>() : new ArrayList<>(selected);
        return this;
    }

    public void pickPhoto(Activity context) {
        start(context, FilePickerActivity.TYPE_PHOTO, FilePickerActivity.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        start(context, FilePickerActivity.TYPE_DOC, FilePickerActivity.REQUEST_CODE_DOC);
    }

    private void start(Activity context, String type, int requestCode) {
        Intent intent = new Intent(context, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_TYPE, type)
                .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(FilePickerActivity.EXTRA_THEME, theme)
                .putExtra(FilePickerActivity.EXTRA_TITLE, title)
                .putExtra(FilePickerActivity.EXTRA_DOC_SUPPORT, docSupport)
                .putExtra(FilePickerActivity.EXTRA_SELECT_ALL, selectAll)
                .putExtra(FilePickerActivity.EXTRA_ORIENTATION, orientation)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_EXTENSIONS, extensions)
                .putParcelableArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selected);
        reset();
        context.startActivityForResult(intent, requestCode);
    }

    private void reset() {
        maxCount = Integer.MAX_VALUE;
        theme = 0;
        title = null;
        docSupport = true;
        selectAll = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        extensions = new ArrayList<>();
        selected = new ArrayList<>();
    }
}

// Stand-in for the file picker library's picker screen (droidninja.filepicker), which no registry
// here serves. Opened by FilePickerBuilder: it lists the images (pickPhoto) or documents
// (pickFile: the usual document kinds plus those added with addFileSupport) found in the
// device's external storage and the app's external files folder, newest first, lets the user
// tick up to the allowed count and returns the ticked files as file Uris in an ArrayList<Uri>
// under "SELECTED_PHOTOS" or "SELECTED_DOCS". Needs a manifest entry.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FilePickerActivity extends Activity {

    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_MEDIA = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    static final String TYPE_PHOTO = "photo";
    static final String TYPE_DOC = "doc";
    static final String EXTRA_TYPE = "droidninja.filepicker.TYPE";
    static final String EXTRA_MAX_COUNT = "droidninja.filepicker.MAX_COUNT";
    static final String EXTRA_THEME = "droidninja.filepicker.THEME";
    static final String EXTRA_TITLE = "droidninja.filepicker.TITLE";
    static final String EXTRA_DOC_SUPPORT = "droidninja.filepicker.DOC_SUPPORT";
    static final String EXTRA_SELECT_ALL = "droidninja.filepicker.SELECT_ALL";
    static final String EXTRA_ORIENTATION = "droidninja.filepicker.ORIENTATION";
    static final String EXTRA_EXTENSIONS = "droidninja.filepicker.EXTENSIONS";
    static final String EXTRA_SELECTED = "droidninja.filepicker.SELECTED";

    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"};
    private static final String[] DOC_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "csv"};
    /**
     * With these caps the walk stops six folder levels below each root and after 1000 matching
     * files, so anything past them is never listed; the library finds files through the device's
     * media store and has no such limits.
     */
    private static final int MAX_DEPTH = 6;
    private static final int MAX_FILES = 1000;

    private final List<File> files = new ArrayList<>();
    private ListView list;
    private TextView header;
    private boolean photos;
    private int maxCount;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, -1));
        super.onCreate(savedInstanceState);
        photos = TYPE_PHOTO.equals(intent.getStringExtra(EXTRA_TYPE));
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        title = intent.getStringExtra(EXTRA_TITLE);
        if (title == null) {
            title = photos ? "Select photos" : "Select documents";
        }
        setTitle(title);

        Set<String> wanted = new HashSet<>();
        if (photos) {
            Collections.addAll(wanted, IMAGE_TYPES);
        } else {
            if (intent.getBooleanExtra(EXTRA_DOC_SUPPORT, true)) {
                Collections.addAll(wanted, DOC_TYPES);
            }
            ArrayList<String> extra = intent.getStringArrayListExtra(EXTRA_EXTENSIONS);
            if (extra != null) {
                for (String ext : extra) {
                    wanted.add(ext.replace(".", "").toLowerCase(Locale.ROOT));
                }
            }
        }
        Set<String> seen = new HashSet<>();
        collect(Environment.getExternalStorageDirectory(), wanted, seen, 0);
        collect(getExternalFilesDir(null), wanted, seen, 0);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        buildViews(intent.getBooleanExtra(EXTRA_SELECT_ALL, false));
        ArrayList<Uri> selected = intent.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (int i = 0; i < files.size(); i++) {
                if (selected.contains(Uri.fromFile(files.get(i)))) {
                    list.setItemChecked(i, true);
                }
            }
        }
        updateHeader();
    }

    private void collect(File dir, Set<String> wanted, Set<String> seen, int depth) {
        if (dir == null || depth > MAX_DEPTH || files.size() >= MAX_FILES) {
            return;
        }
        try {
            if (!seen.add(dir.getCanonicalPath())) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (files.size() >= MAX_FILES) {
                return;
            }
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // Other apps' private folders are skipped; this app's own is walked separately.
                if (depth == 0 && name.equals("Android")) {
                    continue;
                }
                collect(child, wanted, seen, depth + 1);
            } else {
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && wanted.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    files.add(child);
                }
            }
        }
    }

    private void buildViews(boolean selectAll) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);

        header = new TextView(this);
        header.setPadding(pad, pad, pad, pad);
        header.setTextSize(18);
        root.addView(header);

        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        list = new ListView(this);
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                list.setItemChecked(position, false);
                Toast.makeText(this, maxCount > 0 ? "You can choose up to " + maxCount + " files"
                        : "No more files can be added", Toast.LENGTH_SHORT).show();
            }
            updateHeader();
        });
        TextView empty = new TextView(this);
        empty.setText(photos ? "No photos found" : "No documents found");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (selectAll) {
            Button all = new Button(this);
            all.setText("Select all");
            all.setOnClickListener(v -> {
                for (int i = 0; i < files.size() && list.getCheckedItemCount() < maxCount; i++) {
                    list.setItemChecked(i, true);
                }
                updateHeader();
            });
            buttons.addView(all);
        }
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancel);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithSelection());
        buttons.addView(done);
        root.addView(buttons);
        setContentView(root);
    }

    private void updateHeader() {
        String count = maxCount == Integer.MAX_VALUE ? String.valueOf(list.getCheckedItemCount())
                : list.getCheckedItemCount() + "/" + Math.max(maxCount, 0);
        header.setText(title + " (" + count + ")");
    }

    private void finishWithSelection() {
        ArrayList<Uri> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                chosen.add(Uri.fromFile(files.get(i)));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(photos ? KEY_SELECTED_MEDIA : KEY_SELECTED_DOCS, chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Stand-in for the media picker's PickerActivity (com.dmcbig.mediapicker): lists the images ("select_mode" 100) or
 * videos (102) found on the device's external storage; a tap returns that file as "select_result".
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickerActivity extends Activity {
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any mode other than 100 lists videos, so 101, the library's images-and-videos mode,
        // shows only videos; the library also reads the MediaStore rather than walking the storage
        // folders.
        String[] types = getIntent().getIntExtra("select_mode", 100) == 100 ? IMAGE_TYPES : VIDEO_TYPES;
        final List<String> paths = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), types, paths);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        // The callers ask for one file ("max_select_count" 1)
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Media> result = new ArrayList<>();
            result.add(new Media(paths.get(position)));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
            finish();
        });
        setContentView(list);
    }

    private static void find(File dir, String[] types, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                find(file, types, paths);
                continue;
            }
            for (String type : types) {
                if (file.getName().toLowerCase(Locale.ROOT).endsWith(type)) {
                    paths.add(file.getPath());
                }
            }
        }
    }
}

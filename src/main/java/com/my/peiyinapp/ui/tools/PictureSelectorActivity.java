/*
 * Sets no layout of its own. onCreate starts the media picker for a single image, and the picker's
 * reply is cropped and written here before the activity closes. A cancel, an undecodable file or a
 * failed write closes it with no result set.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.base.ui.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks one image, crops its centre to the "xaxis":"yaxis" ratio and saves it as a JPEG at
 * "image_name". Only a saved crop finishes with result code 1008.
 */
public class PictureSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, PickerActivity.class);
        // 100 picks images
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, which ends the activity with no result set.
        ArrayList<Media> selected = data == null ? null : data.getParcelableArrayListExtra("select_result");
        if (selected != null && selected.size() > 0 && saveCrop(selected.get(0).path)) {
            setResult(1008);
        }
        finish();
    }

    private boolean saveCrop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        // Both default to 1, so a missing ratio gives a centred square.
        int x = getIntent().getIntExtra("xaxis", 1);
        int y = getIntent().getIntExtra("yaxis", 1);
        // The widest crop of the ratio that fits, e.g. 2:1 from a 1000x800 image is 1000x500.
        int width = source.getWidth();
        int height = width * y / x;
        // When the crop is too tall, the height is capped and the width derived from it instead.
        // For example, 1:2 from 1000x800 gives 400x800, taken from x offset 300.
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * x / y;
        }
        Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // try-with-resources closes the stream whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra("image_name"))) {
            return crop.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

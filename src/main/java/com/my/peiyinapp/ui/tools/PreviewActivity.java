/*
 * Reads the path list from the intent, hands it to PreviewAdapter and shows it in the grid. The
 * back button closes the screen.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.widget.GridView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.ui.adapter.PreviewAdapter;

/**
 * Shows the image files listed in "previews" three to a row, as the pieces of a cover line up on a
 * profile page.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        PreviewAdapter adapter = new PreviewAdapter(this);
        adapter.setPaths(getIntent().getStringArrayListExtra("previews"));
        // The column count is not set here; it comes from the grid's layout attributes.
        GridView previewGv = findViewById(R.id.m_preview_gv);
        previewGv.setAdapter(adapter);
    }
}

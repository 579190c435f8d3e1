/*
 * Screen with a back button and a fixed title that asks SamplesManager to refresh under the
 * "record" key, then shows RecordSamplesFragment in the container view.
 */
package com.my.peiyinapp.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.fragment.RecordSamplesFragment;

public class FinishRecordActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_txt);
        View button = findViewById(R.id.back);
        button.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("成品录音");
        // Called before the fragment transaction is committed, so the refresh is requested before
        // the fragment is created.
        SamplesManager.instance().onRefresh("record");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace drops any fragment already in the container, so after recreation the restored
        // fragment is swapped for a new instance.
        transaction.replace(R.id.container,new RecordSamplesFragment());
        transaction.commit();
    }
}

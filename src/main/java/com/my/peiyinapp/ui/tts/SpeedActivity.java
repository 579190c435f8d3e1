/*
 * Lets the user pick a speech speed on a ScaleView and saves it to app preferences when OK is
 * pressed. The stored value is read into progress on start, and slider moves update it. OK writes
 * it back as an int, sets result 1045 and posts a "refresh" event on RxBus before finishing.
 */
package com.my.peiyinapp.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.common.util.AppPrefsHolder;
import com.my.widget.ScaleView;

public class SpeedActivity extends BaseActivity implements View.OnClickListener,
    ScaleView.ProgressListener {
  /**
   * Starts at 0.5 but is replaced in initView by the stored speed before the user can move the
   * scale.
   */
  private float progress = 0.5f;

  private ScaleView scaleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  private void initView() {
    setContentView(R.layout.activity_speed);
    scaleView = (ScaleView) findViewById(R.id.speed);
    scaleView.setProgressListener(this);
    findViewById(R.id.ok).setOnClickListener(this);
    // The stored speed is a string; a value that isn't a number makes parseFloat throw and the
    // activity fails to start.
    progress = Float.parseFloat(AppPrefsHolder.getInstance(this).getSpeed());
    // The cast truncates, so a stored "1.7" shows as 1.
    scaleView.setProgress((int) progress);
  }

  public static void launch(Activity activity) {
    try {
      Intent intent = new Intent(activity, SpeedActivity.class);
      // 1045 is used both as this request code and as the result code set in onClick.
      activity.startActivityForResult(intent, 1045);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.ok) {
      // Truncates again before saving, so a slider value of 2.9 is stored as 2.
      AppPrefsHolder.getInstance(this).setSpeed((int) progress);
      setResult(1045);
      RxBus.get().post("refresh",
          new RefreshEvent("speed"));
      finish();
    }
  }

  @Override
  public void onProgressChanged(float value) {
    // Only remembers the value; nothing is saved unless OK is clicked.
    progress = value;
  }
}

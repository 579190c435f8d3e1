/*
 * Base screen for the audio tools: it keeps one MediaPlayer, made in onCreate and made again by
 * playAudio whenever it was released. playAudio resets the player, attaches this activity as its
 * listener and prepares it in the background; onPrepared then starts playback, while onError and
 * stopAudio release it and set it to null. Subclasses share the path fields and the processed,
 * isPaused and isSeeking flags, and override the empty hooks and callbacks. It also has a lazily
 * built custom toast, a title setter and a keyboard-hiding helper.
 */
package com.my.peiyinapp.ui.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.IOException;
import java.util.ArrayList;

public class AudioBaseActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * May be null after onError or stopAudio, so code that uses it must check first or go through
     * playAudio, which recreates it.
     */
    MediaPlayer mediaPlayer;
    ArrayList<Media> mediaList;
    protected String currentPath;

    protected String audioPath;
    protected String outputPath;
    protected String selectedPath;

    private Toast toast;
    private TextView toastText;
    private ImageView toastIcon;

    /**
     * Tells subclasses whether the file at outputPath still matches the current audio and
     * selection.
     */
    protected boolean processed = false;
    protected boolean isPaused = false;
    protected boolean isSeeking = false;

    public AudioBaseActivity() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(AudioBaseActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_base);
        // Created before any subclass onCreate body runs, so subclasses can use the player right
        // after calling super.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopAudio releases the player only if it is still playing.
        stopAudio();
        String path = StoragePaths.getTmpDir();
        FileUtil.message(path);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releasing and clearing the player here makes the next playAudio call build a fresh one
        // instead of reusing one in the error state.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_LONG).show();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Returning false means the error is treated as unhandled, so MediaPlayer goes on to call
        // onCompletion as well.
        return false;
    }

    protected void onAudioStopped() {
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts only when the asynchronous prepare finishes, so playAudio returns before
        // any sound is heard.
        mp.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    protected void playAudio(String path) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset clears any earlier data source so the same player can load a new path; the
            // listeners are set again on every call.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // An IOException from setDataSource is caught with no message, so nothing plays and
            // the user is not told.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {

        }
    }

    public void stopAudio() {
        // A player that is not currently playing is neither stopped nor released here.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void setTitleText(String title) {
        TextView tv = findViewById(R.id.title);
        tv.setText(title);
    }

    protected void setToolbarTitle(String title) {
        setTitleText(title);
    }

    protected void initViews() {
    }

    protected void initList() {
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 显示toast.
     *
     * @param txt 提示文字内容
     */
    protected void showToast(String txt) {
        // The toast and its view are built on the first call only; later calls reuse them and just
        // change the icon and text.
        if (toast == null) {
            toast = new Toast(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.smssdk_error_toast_layout, null);
            toastText = view.findViewById(R.id.tvToast);
            toast.setView(view);
            toastIcon = view.findViewById(R.id.img_toast);
            // Centred, then moved up by 100 dp converted to pixels.
            toast.setGravity(Gravity.CENTER, 0,
                    DensityUtil.dp2px(-100.0F));

        }

        toastIcon.setBackgroundResource(R.drawable.warning);
        toastText.setText(txt);
        toast.show();
    }
}

// Stand-in for CountdownView (cn.iwgang.countdownview, not served by the registry): a text view that counts down
// the time left, shown as [days:]hours:minutes:seconds[.hundredths], and tells its end listener when it reaches 0.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DynamicConfig config = new DynamicConfig.Builder().build();
    private OnCountdownEndListener endListener;
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endAt - SystemClock.uptimeMillis());
            show(left);
            if (left == 0) {
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            } else {
                handler.postDelayed(this, config.showMillisecond ? 10 : Math.min(left, left % 1000 + 1));
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        // The layout's CountdownView attributes, such as which fields to show, are not read here,
        // unlike the library's view; the fields come only from dynamicShow.
        super(context, attrs);
    }

    public void dynamicShow(DynamicConfig dynamicConfig) {
        config = dynamicConfig;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /** Counts down from the given number of milliseconds. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        endAt = SystemClock.uptimeMillis() + millis;
        tick.run();
    }

    private void show(long left) {
        long seconds = left / 1000;
        List<String> fields = new ArrayList<>();
        if (config.showDay) {
            fields.add(String.valueOf(seconds / 86400));
        }
        if (config.showHour) {
            fields.add(String.format(Locale.US, "%02d", config.showDay ? seconds / 3600 % 24 : seconds / 3600));
        }
        if (config.showMinute) {
            fields.add(String.format(Locale.US, "%02d", config.showHour ? seconds / 60 % 60 : seconds / 60));
        }
        if (config.showSecond) {
            fields.add(String.format(Locale.US, "%02d", config.showMinute ? seconds % 60 : seconds));
        }
        String text = TextUtils.join(":", fields);
        if (config.showMillisecond) {
            text += String.format(Locale.US, ".%02d", left % 1000 / 10);
        }
        setText(text);
    }
}

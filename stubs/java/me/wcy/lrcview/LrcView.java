/*
 * Stand-in for LrcView (me.wcy.lrcview): a view that reads an LRC file, shows its lines with the line of the
 * current time in the middle, and hands the time of a tapped line to the OnPlayClickListener.
 */
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * loadLrc turns each line's leading time tags into milliseconds, fraction padded or cut to three
 * digits ([01:02.5] gives 62500); untagged lines are dropped and a repeated time keeps the last
 * text. updateTime picks the last line at or before the time. Rows sit two text sizes apart, the
 * current one centred; a tapped row's time goes to the listener, and a true reply makes that row
 * current.
 */
public class LrcView extends View {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Map.Entry<Long, String>> lines = new ArrayList<>();
    private int current;
    private OnPlayClickListener onPlayClickListener;

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // Lines look like "[mm:ss.xx]text"; a line may carry several time tags
    public void loadLrc(File file) {
        TreeMap<Long, String> byTime = new TreeMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher tag = TIME_TAG.matcher(line);
                int end = 0;
                List<Long> times = new ArrayList<>();
                while (tag.find() && tag.start() == end) {
                    String fraction = tag.group(3) == null ? "0" : (tag.group(3) + "00").substring(0, 3);
                    times.add(Long.parseLong(tag.group(1)) * 60000 + Long.parseLong(tag.group(2)) * 1000 + Long.parseLong(fraction));
                    end = tag.end();
                }
                for (Long time : times) {
                    byTime.put(time, line.substring(end).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        lines.clear();
        lines.addAll(byTime.entrySet());
        current = 0;
        invalidate();
    }

    public void updateTime(long time) {
        int line = 0;
        while (line + 1 < lines.size() && lines.get(line + 1).getKey() <= time) {
            line++;
        }
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onPlayClickListener = listener;
    }

    private float lineHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < lines.size(); i++) {
            float y = getHeight() / 2f + (i - current) * lineHeight();
            if (y > 0 && y < getHeight() + lineHeight()) {
                paint.setColor(i == current ? 0xFF2196F3 : 0xFF888888);
                canvas.drawText(lines.get(i).getValue(), getWidth() / 2f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onPlayClickListener != null) {
            int line = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight());
            if (line >= 0 && line < lines.size() && onPlayClickListener.onPlayClick(lines.get(line).getKey())) {
                updateTime(lines.get(line).getKey());
            }
        }
        return true;
    }
}

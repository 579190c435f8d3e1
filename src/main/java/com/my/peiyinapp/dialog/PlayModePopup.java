/*
 * Popup of three playback-mode rows that report 0, 1 or 2 to a CodeCallback and then close the
 * popup. The constructor inflates the layout, wires the rows to this listener and can hide the
 * middle row. selectMode repaints the rows so the one matching the given mode looks selected.
 * setListener must be called before any row is tapped, since onClick calls the listener without a
 * null check.
 */
package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.CodeCallback;

public class PlayModePopup extends PopupWindow implements View.OnClickListener {

    LinearLayout singleLayout;
    LinearLayout sequLayout;
    LinearLayout loopLayout;
    TextView singleText;
    TextView sequText;
    TextView loopText;
    ImageView singleImage;
    ImageView sequImage;
    ImageView loopImage;
    CodeCallback listener;
    private Context context;

    /**
     * A defaultMode of 1 hides the middle row, so only 0 and 2 can then be picked. Any other value
     * keeps all three rows.
     */
    public PlayModePopup(Context context, int defaultMode) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_play_mode, null);

        singleLayout = view.findViewById(R.id.m_single_ll);
        sequLayout = view.findViewById(R.id.m_sequ_ll);
        loopLayout = view.findViewById(R.id.m_loop_ll);
        singleText = view.findViewById(R.id.m_single_tv);
        sequText = view.findViewById(R.id.m_sequ_tv);
        loopText = view.findViewById(R.id.m_loop_tv);
        singleImage = view.findViewById(R.id.m_single_iv);
        sequImage = view.findViewById(R.id.m_sequ_iv);
        loopImage = view.findViewById(R.id.m_loop_iv);

        if(defaultMode == 1){
            sequLayout.setVisibility(View.GONE);
        }

        singleLayout.setOnClickListener(this);
        sequLayout.setOnClickListener(this);
        loopLayout.setOnClickListener(this);

        // Sized to its content and focusable, so it takes input focus while shown. The transparent
        // background leaves only the inflated layout visible.
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color
                .transparent)));
    }

    /**
     * A row takes its selected look when its index equals mode: alternate background,
     * theme-colored text and red icon. The other rows get white text and plain icons, and a mode
     * outside 0 to 2 leaves every row unselected.
     */
    private void updateModeViews(int mode) {
        // 更新布局背景
        singleLayout.setBackgroundResource(mode == 0 ? R.drawable.bg_mode_top2 : R.drawable
                .bg_mode_top1);
        // The middle row takes a parsed color instead of a drawable, and the eight-digit form
        // carries an alpha byte first.
        sequLayout.setBackgroundColor(Color.parseColor(mode == 1 ? "#F6F6F6" : "#e6606060"));
        loopLayout.setBackgroundResource(mode == 2 ? R.drawable.bg_mode_bottom2 : R.drawable
                .bg_mode_bottom1);

        // 更新文本颜色
        singleText.setTextColor(ContextCompat.getColor(context, mode == 0 ? R.color.theme_color :
                R.color.white));
        sequText.setTextColor(ContextCompat.getColor(context, mode == 1 ? R.color.theme_color :
                R.color.white));
        loopText.setTextColor(ContextCompat.getColor(context, mode == 2 ? R.color.theme_color :
                R.color.white));

        // 更新图片资源
        singleImage.setImageResource(mode == 0 ? R.mipmap.icon_red_single : R.mipmap.icon_single);
        sequImage.setImageResource(mode == 1 ? R.mipmap.icon_red_sequ : R.mipmap.icon_sequ);
        loopImage.setImageResource(mode == 2 ? R.mipmap.icon_red_loop : R.mipmap.icon_loop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_single_ll:
                listener.onSelected(0);
                dismiss();
                break;
            case R.id.m_sequ_ll:
                listener.onSelected(1);
                dismiss();
                break;
            case R.id.m_loop_ll:
                listener.onSelected(2);
                dismiss();
                break;
        }
    }

    public void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    /**
     * Changes only the visuals. It neither calls the listener nor changes the values the rows
     * report.
     */
    public void selectMode(int mode) {
        updateModeViews(mode);
    }
}

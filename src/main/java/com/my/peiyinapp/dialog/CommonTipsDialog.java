/*
 * Wraps an AlertDialog with a full-screen custom window into a reusable tips dialog. It shows a
 * message, an optional title, up to two text buttons, and either a linear percentage progress bar
 * or an indeterminate one. The constructor shows the dialog at once and then inflates
 * dialog_common_tips into its window, so the setters work on views that already exist. Callers
 * pick a button layout through show, showConfirm or showMessage. Button taps, and the back key
 * when cancelable, call a ButtonListener and then close the dialog through dismiss, which does
 * nothing once the activity is finishing or destroyed.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.util.DensityUtil;

public class CommonTipsDialog implements View.OnClickListener, android.content.DialogInterface.OnKeyListener {
    /**
     * Starts false, so a new dialog ignores the back key until setCancelable(true) is called;
     * onKey reads this copy rather than asking the dialog.
     */
    protected boolean cancelable = false;
    private    Activity           activity;
    protected  ButtonListener     listener;
    protected  AlertDialog        dialog;          //AlertDialog是通过AlertDialog.Builder来创建
    protected  TextView           titleText;       //标题的TextView
    protected  View               titleSpace;      //无标题时显示的空白间隔
    protected  TextView           contentText;     //CommonTipsDialog的内容信息TextView
    protected  TextView           leftButton;      //左边按钮
    protected  TextView           rightButton;     //右边按钮
    protected  ImageView          leftLine;        //左边竖线
    protected  ImageView          leftLineClickImage; //点击左边按钮时显示
    protected  ProgressBar        progressLine;    //进度条 - 线形
    protected  ProgressBar        indeterminateProgress;// 进度条 默认
    protected  TextView           progressText;    //进度提示 - 线形

    /**
     * A null listener is replaced by an empty one, so onClick and onKey can call it without null
     * checks. The context is cast to Activity because show, isShowing and dismiss check whether
     * that activity is finishing.
     */
    public CommonTipsDialog(Context context, ButtonListener listener) {
        this.listener = listener;
        if (listener == null) {
            this.listener = defaultListener;
        }
        this.activity = (Activity) context;

        //根据context来创建AlertDialog
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();

        if (context != null) {

            //先显示对话框，再初始化窗口内容
            dialog.show();
            initWindow(context);
        }
    }

    /**
     * 默认的空按钮监听
     * @see ButtonListener
     */
    private ButtonListener defaultListener = new ButtonListener() {
        public void onRightClick() {}

        @Override
        public void onLeftClick() {
        }
    };

    /**
     * 初始化CommonTipsDialog
     */
    private void initWindow(Context context) {
        if (context == null) {
            return;
        }
        // Stretches the window to the screen size from DensityUtil (index 0 as width, index 1 as
        // height) and centres it; the visible card is laid out inside dialog_common_tips.
        Window window = dialog.getWindow();
        int[] widthHeight = DensityUtil.getScreenSize(context);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = widthHeight[0];
        lp.height = widthHeight[1];
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_common_tips);

        titleText = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        contentText = (TextView) window.findViewById(R.id.dialog_common_content);

        leftButton = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        rightButton = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);
        leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClickImage = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);
        progressLine = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        ProgressBar progressRound = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);
        indeterminateProgress = (ProgressBar) window.findViewById(R.id.indeterminate_progress);


        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Called from the constructor, so this applies the false default; later changes go through
        // setCancelable.
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(this);
        // Field initializers run before the constructor body, so touchListener is already set when
        // the constructor reaches this line.
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);

    }

    /**
     * Only while the left button is shown, a press hides leftLine and shows its pressed image, and
     * a release restores both. Returning false leaves the event unconsumed, so onClick still
     * fires.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (leftButton.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClickImage.setVisibility(View.VISIBLE);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClickImage.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * 设置CommonTipsDialog标题
     * @param title 标题名称
     */
    public void setTitle(String title) {
        if (dialog == null) {
            return;
        }
        // A null title hides the title view and shows titleSpace, so the content keeps a top gap;
        // any non-null title is shown as given.
        if (title == null) {
            titleText.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
            return;
        }

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleSpace.setVisibility(View.GONE);
    }

    /**
     * 进度更新
     * @param max 最大进度
     * @param progress 当前进度
     */
    public void setProgress(int max, int progress) {
        if (dialog == null) {
            return;
        }
        progressLine.setMax(max);
        // Redraws only when progress has moved more than one percent of max past the shown value,
        // which limits text updates. Example: with max 500 the step is 5, so going from 0 to 6
        // shows 6*100/500 = 1%, while going from 0 to 5 changes nothing. With max below 100 the
        // step is 0, so any increase redraws.
        if (progress - progressLine.getProgress() > max / 100) {
            int show = progress * 100 / max;
            progressLine.setProgress(progress);
            progressText.setText(show + "%");
        }
    }


    /**
     * 不带标题显示提示信息的Dialog, 只显示右按钮
     * @param msg 提示信息
     * @param rightButtonName 右按钮显示内容
     */
    public void showConfirm(String msg, String rightButtonName) {
        // A null left name hides the left button and its divider, leaving one right button with
        // the centred background.
        show(msg, null, rightButtonName);
    }


    /**
     * 根据需要设置CommonTipsDialog是否可取消
     * @param cancel 是否可取消
     */
    public void setCancelable(boolean cancel) {
        if (dialog == null) {
            return;
        }
        cancelable = cancel;
        dialog.setCancelable(cancel);
    }

    /**
     * 不带标题显示提示信息的Dialog, 不显示任何按钮
     * @param msg
     */
    public void showMessage(String msg) {
        show(msg, null, null);
    }

    public boolean isShowing() {
        // Reports false for a finishing activity even if the dialog itself still says it is
        // showing.
        if (dialog == null || activity.isFinishing()) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }


    /**
     * 显示进度条
     * @param max 进度条最大值
     */
    public void showProgress(int max) {
        if (dialog == null) {
            return;
        }

        // Resets the bar to 0 so setProgress measures its first step from there, then swaps the
        // indeterminate spinner for the linear bar and its percentage text.
        if (progressLine != null) {
            progressLine.setProgress(0);
            progressLine.setMax(max);
            progressLine.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            indeterminateProgress.setVisibility(View.GONE);
            progressText.setText(0 + "%");
        }
    }


    /**
     * 显示提示信息
     * @param msg  提示信息
     * @param leftButtonName 左按钮显示内容
     * @param rightButtonName 右按钮显示内容
     */
    public void show(String msg, final String leftButtonName, final String rightButtonName) {
        if (dialog == null) {
            return;
        }
        if (rightButton == null) {
            return;
        }
        // Each button's visibility follows whether its name is null, so the same dialog can switch
        // between no, one or two buttons.
        if (rightButtonName != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonName);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        if (leftButtonName != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonName);
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }

        // The text is set even when the dialog is already visible, so calling show again just
        // swaps the message and buttons.
        contentText.setText(msg);
        try {
            // Adding a dialog window for a finishing activity can throw, so showing is skipped
            // then and any exception from it is swallowed.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取消显示
     * activity不存在或已结束时不做处理
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }

        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so a callback still sees the dialog showing.
        if (v == rightButton) {
            listener.onRightClick();
            dismiss();
        }
        if (v == leftButton) {
            listener.onLeftClick();
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on the first back event and ignores auto-repeats. When not cancelable it
        // returns false and leaves the key to the dialog, which was also set not cancelable.
        // Otherwise back counts as a left-button press and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!cancelable) { // 不可取消时不消费返回键事件
                return false;
            } else {
                listener.onLeftClick();
                dismiss();
                return true;
            }
        }
        return false;
    }


    /**
     * 按钮回调类
     */
    public interface ButtonListener {
        void onRightClick();

        /**
         * Also called for the back key when the dialog is cancelable.
         */
        void onLeftClick();
    }

}

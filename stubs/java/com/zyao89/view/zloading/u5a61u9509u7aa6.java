// Stand-in for ZLoading's loading dialog, under the name its callers use (com.zyao89.view.zloading, not served by
// the registry): a dialog holding a ZLoadingView and a hint text, configured by chained setters.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class u5a61u9509u7aa6 {

    private final Dialog dialog;
    private final LinearLayout content;
    private final ZLoadingView loadingView;
    private final TextView hintView;

    public u5a61u9509u7aa6(Context context) {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        loadingView = new ZLoadingView(context);
        hintView = new TextView(context);
        content.addView(loadingView);
        content.addView(hintView);
        dialog.setContentView(content);
    }

    public u5a61u9509u7aa6 鋒旮劋臫癭噤噉供煰(Z_TYPE type) {
        // CIRCLE_CLOCK is the only kind; the spinner draws it
        return this;
    }

    public u5a61u9509u7aa6 刢獔砒佧鰑婫鯵(int color) {
        loadingView.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public u5a61u9509u7aa6 塱悀郩勵壈暠桕刴沵丞(String text) {
        hintView.setText(text);
        return this;
    }

    public u5a61u9509u7aa6 虀護肥箴悽(float size) {
        hintView.setTextSize(size);
        return this;
    }

    public u5a61u9509u7aa6 玃軁快珙啧鑜牆畢(double speed) {
        // the platform spinner keeps its own pace
        return this;
    }

    public u5a61u9509u7aa6 棺寫嫈钹錛转萨雽劅赁托(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public u5a61u9509u7aa6 孎鉆衚攏藽讶(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public u5a61u9509u7aa6 耴鱕(int color) {
        content.setBackground(new ColorDrawable(color));
        return this;
    }

    public u5a61u9509u7aa6 焅訖醅嵿篧倜禮(int color) {
        hintView.setTextColor(color);
        return this;
    }

    public u5a61u9509u7aa6 篙窧栃蓟资(View.OnClickListener listener) {
        content.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void 昔卉() {
        dialog.dismiss();
    }

    public void 棞佹掰檅嬚挋戸澀景鑯琿() {
        dialog.cancel();
    }
}

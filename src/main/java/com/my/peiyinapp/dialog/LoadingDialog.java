package com.my.peiyinapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.Z_TYPE;

/**
 * 更加自由的加载效果
 *
 */
public class LoadingDialog {

    public interface LoadingListener {
        default void cancel() {
        }
    }

    private com.zyao89.view.zloading.u5a61u9509u7aa6 loadingView;

    public LoadingDialog(Context context, LoadingListener listener) {
        loadingView = new com.zyao89.view.zloading.u5a61u9509u7aa6(context);
        loadingView.鋒旮劋臫癭噤噉供煰(Z_TYPE.CIRCLE_CLOCK);
        loadingView.刢獔砒佧鰑婫鯵(Color.parseColor("#3A9FFB"));
        loadingView.塱悀郩勵壈暠桕刴沵丞("处理中...");
        loadingView.虀護肥箴悽(16.0F);
        loadingView.玃軁快珙啧鑜牆畢(0.5);
        loadingView.棺寫嫈钹錛转萨雽劅赁托(false);
        loadingView.耴鱕(Color.parseColor("#cc111111"));
        // Tapping the loading view cancels it through cancelLoading.
        loadingView.篙窧栃蓟资(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLoading();
            }
        });
        loadingView.孎鉆衚攏藽讶(false);
        loadingView.棺寫嫈钹錛转萨雽劅赁托(false);
        loadingView.焅訖醅嵿篧倜禮(Color.parseColor("#ffffff"));
    }


    /**
     * 显示加载，提示文字为 msg
     */
    public void showLoading(String msg) {
        loadingView.塱悀郩勵壈暠桕刴沵丞(msg);
        loadingView.show();
    }

    /**
     * 关闭加载显示
     */
    public void dismiss() {
        loadingView.昔卉();
    }

    /**
     * 关闭加载显示
     */
    public void cancelLoading() {
        loadingView.棞佹掰檅嬚挋戸澀景鑯琿();
    }
}

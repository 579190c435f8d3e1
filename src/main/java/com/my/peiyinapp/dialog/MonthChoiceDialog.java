/*
 * Full-width dialog where the user picks a number of months on a wheel that shows each choice with
 * its total price, and the pick is reported through a CodeCallback. Call setChargeInfo and
 * setCallback before the dialog is shown, because onCreate reads the price from chargeInfo and the
 * confirm button calls the callback. onCreate builds the month labels from the stored maximum
 * month count. The adapter multiplies the promotion price by each label's month count. Scrolling
 * commits selectedIndex and enlarges the centered item's text, and confirming turns that wheel
 * index back into a zero-based month offset.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.widget.wheelview.OnWheelChangedListener;
import com.my.widget.wheelview.OnWheelScrollListener;
import com.my.widget.wheelview.WheelView;
import com.my.widget.wheelview.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class MonthChoiceDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView cancelText;
    TextView sureText;
    WheelMonthAdapter adapter;
    WheelView wheelView;
    /**
     * Promotion price truncated to whole units, so "19.9" becomes 19 and every total shown is an
     * integer multiple.
     */
    int selectedPrice;
    ChargeInfo chargeInfo;
    List<String> monthLabels = new ArrayList<>();
    private int selectedTextSize = 20;
    private int normalTextSize = 14;
    int selectedIndex = 0;

    /**
     * Maximum months read from prefs. Above 3 the wheel leaves out the first two months, and the
     * index shifts in onClick and getItem depend on this.
     */
    private int monthCount = 0;

    CodeCallback callback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                this.dismiss();
                break;
            case R.id.m_sure_tv:
                // with more than three months the list starts at the third month
                if(monthCount > 3){
                    // Example: with 6 months the labels run from 3 to 6, and picking "5个月" at
                    // index 2 sends 4. That is the same zero-based month offset the short list
                    // sends as its raw index.
                    callback.onSelected(selectedIndex + 2);
                }else{
                    callback.onSelected(selectedIndex);
                }
                this.dismiss();
                break;
        }
    }

    public void setCallback(CodeCallback call){
        this.callback = call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_month);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ScreenUtils.getScreenWidth(context), ViewGroup
                .LayoutParams.WRAP_CONTENT);

        cancelText = findViewById(R.id.m_cancle_tv);
        sureText = findViewById(R.id.m_sure_tv);
        wheelView = findViewById(R.id.wheelview);

        String monthStr = AppPrefs.getInstance(context).getMaxMonth();
        // Reads chargeInfo here, so setChargeInfo must already have been called. parseFloat and
        // parseInt throw NumberFormatException on non-numeric strings.
        selectedPrice = (int) Float.parseFloat(chargeInfo.promotionPrice);
        monthCount = Integer.parseInt(monthStr);
        // Labels are "<n>个月" with n counted from one. A monthCount of 6 gives 3 to 6 months, 3
        // gives 1 to 3, and 0 or less gives an empty wheel.
        if(monthCount > 3){
            for (int i = 2; i < monthCount; i++) {
                monthLabels.add((i + 1) + "个月");
            }
        }else{
            for (int i = 0; i < monthCount; i++) {
                monthLabels.add((i + 1) + "个月");
            }
        }

        adapter = new WheelMonthAdapter(context, monthLabels, 0, selectedTextSize, normalTextSize);

        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(adapter);
        // Starts at index 11 when more than twelve months are allowed. The highlight sizes are
        // applied only after the wheel changes or stops scrolling.
        if(monthCount > 12){
            wheelView.setCurrentItem(11);
            selectedIndex = 11;
        }else{
            wheelView.setCurrentItem(0);
            selectedIndex = 0;
        }
        // Highlights while the wheel moves but leaves selectedIndex alone, so only the
        // scroll-finished listener below commits the index.
        wheelView.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int cidx, int nidx) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                highlightSelected(currentText, adapter);
            }
        });
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                // This committed index is what onClick converts, so confirm uses the last finished
                // scroll position.
                selectedIndex = wheel.getCurrentItem();
                highlightSelected(currentText, adapter);
            }
        });

        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    /**
     * Adapter backed by monthLabels. Its items use the item_birth_year layout with tempValue as
     * the text view, and it receives the dialog's selected and normal text sizes.
     */
    private class WheelMonthAdapter extends WheelTextAdapter {

        List<String> labels;

        protected WheelMonthAdapter(Context context, List<String> labels, int current, int
                selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, current, selectedSize, normalSize);
            this.labels = labels;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Guards the empty list, for which getItemsCount returns 0.
            if (labels.size() > 0) {
                return "" + labels.get(index);
            }
            return "";
        }

        @Override
        public int getItemsCount() {
            return labels.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.tempValue);
            int total = 0;
            // the month count of a label is its index plus the list's first month
            if(monthCount > 3){
                // Example: with a price of 19 and monthCount 6, index 0 is "3个月" and shows ¥57.
                total = selectedPrice * (index + 3);
            }else{
                total = selectedPrice * (index + 1);
            }

            // Html.fromHtml colors only the price part, so each item's text holds more than its
            // label alone.
            textView.setText(Html.fromHtml(labels.get(index) + "  <font " +
                    "color='#F5455F'>¥" + total + "</font>"));
            return view;
        }
    }

    public void setChargeInfo(ChargeInfo info) {
        this.chargeInfo = info;
    }


    /**
     * Matches with contains rather than equals because each rendered item holds the label followed
     * by its price. Matching items get selectedTextSize (20) and the rest get normalTextSize (14).
     */
    public void highlightSelected(String highlightText, WheelMonthAdapter adapter) {
        ArrayList<View> itemViews = adapter.getItemViews();
        for (View itemView : itemViews) {
            TextView textView = (TextView) itemView;
            if (textView.getText().toString().contains(highlightText)) {
                textView.setTextSize(selectedTextSize);
            } else {
                textView.setTextSize(normalTextSize);
            }
        }
    }

    public MonthChoiceDialog(@NonNull Context context) {
        // Applies the DialogStyle theme and keeps the context for prefs, screen width and the
        // adapter.
        super(context, R.style.DialogStyle);
        this.context = context;
    }
}

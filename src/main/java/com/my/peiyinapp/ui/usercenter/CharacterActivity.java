/*
 * Shows the purchasable character packages in a two-column grid, lets the user pick one and a
 * payment channel, and starts the payment. The list comes from PayInfoCacheHolder, or, when that
 * is empty, from ChargeProductFetcher with a decrypted asset file as the fallback. Every source
 * ends by posting message 1000, and the handler then preselects the first package, shows its price
 * and hands the list to the adapter. Item clicks and the pay button read the shared chargeList,
 * selectedCharge, price and payType fields. A "refresh" RxBus event tagged "pay_char_success"
 * confirms a purchase and reports it.
 */
package com.my.peiyinapp.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.ChargeProductFetcher;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.common.cache.PayInfoCacheHolder;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.pay.PayManager;
import com.my.peiyinapp.common.sdk.PeiYinSDK;
import com.my.peiyinapp.pay.WxPayManager;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DesEncryptor;
import com.my.peiyinapp.retain.market.RetainReporter;
import com.my.peiyinapp.ui.adapter.ChargeAdapter;

import app.media.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值字符套餐
 */
public class CharacterActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    /**
     * Hosts the package cards; initView gives it a two-column GridLayoutManager.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mCharGv;

    /**
     * This icon and mChooseAliIv are always set as a pair in onViewClicked, so only the chosen
     * channel shows the red check.
     */
    @BindView(R.id.m_choose_wx_iv)
    ImageView mChooseWxIv;
    @BindView(R.id.m_choose_ali_iv)
    ImageView mChooseAliIv;
    private ChargeAdapter adapter;
    /**
     * Replaced as a whole by the cache, the fetch result or the asset fallback, and may be null;
     * the handler and the item listener index into whichever list is current.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();

    /**
     * Needs the views bound by ButterKnife in onCreate, so it must run after ButterKnife.bind.
     */
    private void initView() {
        mTitleTv.setText("字符套餐");
        chargeList= PayInfoCacheHolder.getInstance(this).getChargeInfos();
        adapter = new ChargeAdapter(CharacterActivity.this);
        adapter.setListener(new CodeCallback() {
            @Override
            public void onItemClick(int i) {
                // selectedCharge, price, the total label and the adapter highlight are updated
                // together so they always describe the same item.
                selectedCharge = chargeList.get(i);
                price = chargeList.get(i).promotionPrice;
                mPriceTv.setText(String.format("总计：￥%s",price));
                // A full notifyDataSetChanged redraws both the previously highlighted card and the
                // new one.
                adapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        });
        mCharGv.setLayoutManager(new GridLayoutManager(this, 2));
        mCharGv.setAdapter(adapter);
        // A null or empty cache triggers a fetch; otherwise the cached list goes through the same
        // message-1000 path as a fetched one.
        if (chargeList==null||chargeList.size()==0){
            loadChargeInfo();
        }else {
            handler.sendEmptyMessage(1000);
        }
        // Runs on every open, whichever branch ran above, with an empty string and a null
        // callback, so no result from it is used here.
        PeiYinSDK.getInstance(this).getChargeList("", null);

    }

    /**
     * Both outcomes only assign chargeList and post message 1000, which leaves all view updates to
     * the handler.
     */
    private void loadChargeInfo() {
        new ChargeProductFetcher(this).fetchChargeProducts(new ChargeProductFetcher.ChargeProductCallback() {
            @Override
            public void onFailed(String error) {
                // fall back to the packages bundled in the assets
                String readAssetText = AppUtils.readAssetText(CharacterActivity.this,"char.data");
                // The asset text is DES-decrypted with the key "char_key" before it is parsed as a
                // JSON array of ChargeInfo.
                readAssetText = DesEncryptor.decrypt(readAssetText, "char_key");
                Gson gson=new Gson();
                // The TypeToken subclass keeps the List<ChargeInfo> generic type for Gson at
                // runtime.
                chargeList = gson.fromJson(readAssetText, new TypeToken<List<ChargeInfo>>() {
        }.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onProductsLoaded(List<ChargeInfo> pays) {
                chargeList = pays;
                handler.sendEmptyMessage(1000);
            }
        
    });
    }

    /**
     * Promotion price of the selected package, as the string shown after "总计：￥".
     */
    String price;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // With no packages, price and selectedCharge stay unset and the pay button
                    // only asks the user to choose a package.
                    if (chargeList == null || chargeList.isEmpty()) {
                        break;
                    }
                    // The first package is selected by default, so paying works without tapping a
                    // card.
                    price = chargeList.get(0).promotionPrice;
                    mPriceTv.setText("总计：￥" + price);
                    selectedCharge = chargeList.get(0);
                    adapter.setCharges(chargeList);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character);
        ButterKnife.bind(this);
        // Registering before initView means a refresh event that arrives during setup is already
        // delivered.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops any pending message 1000 so the handler does not update views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Receives every "refresh" payload on the main thread; only the "pay_char_success" tag is
     * acted on.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshPayload payload) {
        if (payload.tag.equals("pay_char_success")) {
            ToastUtil.show( CharacterActivity.this,"购买套餐成功!");
            // The promotion price of the package selected at the time of the event is what gets
            // reported.
            RetainReporter.getInstance().retainAndTrack(this, selectedCharge.promotionPrice);
        }
    }

    /**
     * Alipay is preselected, which matches a layout that initially shows the red check on the
     * Alipay row.
     */
    private int payType = 2;//1微信，2支付宝
    ChargeInfo selectedCharge;

    @OnClick({R.id.m_alipay_ll, R.id.m_wxpay_ll, R.id.m_pay_tv, R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_alipay_ll:
                payType = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.m_wxpay_ll:
                payType = 1;
                mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_pay_tv:
                // selectedCharge is null until a package list has loaded.
                if (selectedCharge == null) {
                    ToastUtil.show( this, "请选择购买套餐");
                    return;
                }
                boolean loggedIn = UserProfile.getInstance(this).isLoggedIn();
                if (loggedIn) {
                    if (payType == 1) {
                        // Both channels take the product id, the promotion price as the amount
                        // charged and the list price, parsed from strings such as "9.9" to 9.9,
                        // plus the constant 5 and this activity.
                        WxPayManager.getInstance(this).requestPayment(selectedCharge.productId, Double.parseDouble(selectedCharge.promotionPrice),Double.parseDouble(selectedCharge.price), 5,this);
                    } else {
                        PayManager.getInstance(this).payOrder(selectedCharge.productId, Double.parseDouble(selectedCharge.promotionPrice),Double.parseDouble(selectedCharge.price), 5, CharacterActivity.this);
                    }
                } else {
                    // The payment is not retried after login; the user must press pay again.
                    AppUtils.goLogin(this);
                }
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }
}

/*
 * Builds the invite-to-earn screen in one of two modes, chosen by the "type" argument. Type 0
 * shows the how-to-earn image, and any other value shows a list of bill entries. That list is read
 * as JSON from preferences under "PayBillsData". It is rebuilt as 20 random-fee entries stamped
 * with today's date when nothing is stored, or when the first stored entry's date is not today.
 * Instances come from newInstance, which supplies the bundle that initViews reads.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.ui.adapter.WithdrawalRecordAdapter;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;
import app.media.core.util.PrefsHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class InviteToEarnCashFragment extends Fragment {
    private ImageView howToMakeMoneyIv;
    private RecyclerView billsList;
    private WithdrawalRecordAdapter billsAdapter;
    private View rootView;
    private int type;
    /**
     * Holds the records handed to the adapter, and is replaced by the parsed list when preferences
     * already hold data.
     */
    ArrayList<Bills.HistoryBean> bills=new ArrayList<>();

    public static InviteToEarnCashFragment newInstance(int type){
        InviteToEarnCashFragment fragment=new InviteToEarnCashFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initViews() {
        howToMakeMoneyIv=(ImageView)rootView.findViewById(R.id.how_to_make_money_iv);
        billsList=(RecyclerView)rootView.findViewById(R.id.m_bills_lv);
        // Defaults to 0, the image-only mode, when the bundle lacks the key.
        type=getArguments().getInt("type",0);
        billsAdapter=new WithdrawalRecordAdapter(getActivity());
        billsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        billsList.setAdapter(billsAdapter);
        if(type==0){
            howToMakeMoneyIv.setVisibility(View.VISIBLE);
            billsList.setVisibility(View.GONE);
        }else {
            // Bills are cached per day; a new list is generated when the cached date differs from today
           String data= PrefsHelper.getString(getContext(),"PayBillsData","");
            // Milliseconds are divided down to seconds before formatting to a year-month-day
            // string. That string is stamped on every entry and compared with the stored one.
            String time= AppUtils.formatTimestamp((System.currentTimeMillis()/1000)+"","yyyy-MM-dd");
            Gson gson=new Gson();
            if(StringUtil.isEmpty(data)){
                for (int i = 0; i < 20; i++) {
                    // Math.random() lies in [0,1), so 1 + x*20 lies in [1,21) and rounds to 1
                    // through 21, giving fees of 100 to 2100. For example, 0.37 gives 8.4, which
                    // rounds to 8 for a fee of 800.
                    int temp = (int) Math.round(1 + Math.random() * 20);
                    int fee = temp * 100;
                    Bills.HistoryBean bill=new Bills.HistoryBean();
                    bill.setTime(time);
                    bill.setFee(fee+"");
                    bills.add(bill);
                }
                PrefsHelper.putString(getContext(),"PayBillsData",gson.toJson(bills));
            }else {
                // Only the first entry's time is compared, since a generated list gives every
                // entry the same date.
                bills= gson.fromJson(data,new TypeToken<ArrayList<Bills.HistoryBean>>(){}.getType());
                if(!time.equals(bills.get(0).getTime())){
                    bills.clear();
                    for (int i = 0; i < 20; i++) {
                        // Here x*20 rounds to 0 through 20, so fees run from 0 to 2000. For
                        // example, 0.51 gives 10.2, which rounds to 10 for a fee of 1000.
                        int temp = (int) Math.round(Math.random() *20);
                        int fee = temp * 100;
                        Bills.HistoryBean bean=new Bills.HistoryBean();
                        bean.setTime(time);
                        bean.setFee(fee+"");
                        bills.add(bean);
                    }
                    PrefsHelper.putString(getContext(),"PayBillsData",gson.toJson(bills));
                }
            }
            howToMakeMoneyIv.setVisibility(View.GONE);
            billsList.setVisibility(View.VISIBLE);
            billsAdapter.setRecords(bills);
            billsAdapter.getItemCount();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_invite_to_earn_cash,null);
        initViews();
        return rootView;
    }
}

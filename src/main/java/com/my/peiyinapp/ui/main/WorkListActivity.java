/*
 * Shows the user's works in two swipeable tabs, for synthesized and real-person dubbing, backed by
 * MyRecordFragment and RealRecordFragment. onCreate reads the starting tab from the "index" intent
 * extra, binds the views and then calls initView, which depends on those views. Selecting the
 * second tab posts an "is_real_login" RefreshEvent on RxBus.
 */
package com.my.peiyinapp.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;
import com.my.peiyinapp.ui.fragment.MyRecordFragment;
import com.my.peiyinapp.ui.fragment.RealRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends AppCompatActivity {

    ImageView backImage;
    TextView titleText;
    RelativeLayout titleLayout;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tab labels; their order must match the order in which initView adds the fragments.
     */
    String [] titles = {"合成配音","真人配音"} ;

    List<Fragment> fragments = new ArrayList<>();
    /**
     * Page shown first, taken from the "index" extra; it is 0 when the extra is absent.
     */
    int startIndex = 0;

    private void initView() {
        backImage.setImageResource(R.mipmap.icon_arrow_left_black);
        titleLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        titleText.setText("作品");
        titleText.setTextColor(ContextCompat.getColor(this,R.color.title_txt));

        fragments.add(new MyRecordFragment());
        fragments.add(new RealRecordFragment());
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragments));
        // The page listener is attached only after this call, so opening straight on page 1 posts
        // no "is_real_login" event. Only a later swipe or tap to page 1 posts it.
        viewPager.setCurrentItem(startIndex);
        tabLayout.setViewPager(viewPager,titles);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the RealRecordFragment tab.
                if (position == 1) {
                    RxBus.get().post("refresh",new RefreshEvent("is_real_login"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);

        // Must be read before initView, which uses it to choose the opening page.
        startIndex = getIntent().getIntExtra("index",0);

        backImage  =  (ImageView) findViewById(R.id.m_back_iv);
        titleText = (TextView) findViewById(R.id.m_title_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        tabLayout   = (SlidingTabLayout) findViewById(R.id.m_slide_tab);
        viewPager   = (ViewPager) findViewById(R.id.viewpager);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after every findViewById call, because initView uses all of the view fields.
        initView();
    }
}

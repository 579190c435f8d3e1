/*
 * Hosts two child pages, the works list and the albums, behind a sliding tab bar, and lets other
 * screens switch pages through an RxBus "refresh" event. The page fragments are kept in a field
 * and made only once. Later view rebuilds reuse them through a child fragment manager. The
 * fragment registers with RxBus each time its view is built and unregisters when the view is
 * destroyed.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.ui.adapter.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品页：我的作品列表和作品集两个分页
 */
public class WorkFragment extends Fragment {

    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Page 0 is MyRecordFragment and page 1 is WorksFragment; event states index this list.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, null);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.m_slide_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The pages outlive the view when the home pager drops it, so they are made only once.
        if (fragments.isEmpty()) {
            fragments.add(new MyRecordFragment());
            fragments.add(new WorksFragment());
        }
        // A child fragment manager keeps the pages scoped to this fragment, not to the activity.
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragments));
        // The work_titles array gives one title per page, in page order.
        tabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.work_titles));
        // Registration follows the view's lifetime, which onDestroyView ends.
        RxBus.get().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * "work_index": state 0 shows the works list, 1 the albums.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshPayload payload) {
        if ("work_index".equals(payload.tag)) {
            // The state is used as the page index as it stands: for example, state 1 opens
            // WorksFragment.
            viewPager.setCurrentItem(payload.state);
        }
    }
}

/*
 * Shows the invitation bill history in a list, or a hint layout when there is nothing to show.
 * History can arrive before the view exists, so setHistory always stores it in arrivedHistory, and
 * onCreateView replays it after it finds the list and empty views. onDestroyView clears view, so
 * calls made while no view exists only store the history. One adapter is made on the first
 * non-empty history and is reattached to each recreated RecyclerView. checkLoginState runs before
 * the replay, so a stored non-empty history replaces the logged-out hint.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.ui.adapter.BillHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class InvitedFragment extends Fragment {

    RecyclerView recyclerView;
    BillHistoryAdapter adapter;
    /**
     * Backing list given to the adapter once when it is made; setHistory refills this same list in
     * place instead of handing the adapter a new one.
     */
    private List<Bills.HistoryBean> historyList = new ArrayList<>();
    ConstraintLayout emptyLayout;
    View view;
    /**
     * Last value passed to setHistory, null included, kept so that onCreateView can show it on a
     * freshly inflated view.
     */
    private List<Bills.HistoryBean> arrivedHistory;

    public InvitedFragment() {
        // the handler is created but never kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 1 carries a Bills in obj, whose history is shown, or the hint if it is
                // null or empty. A what of 2 shows the hint, and any other code is ignored.
                switch (msg.what) {
                    case 1:
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        Bills bills = (Bills) msg.obj;
                        List<Bills.HistoryBean> history = bills.getHistory();
                        if (history == null || history.isEmpty()) {
                            showEmpty();
                            return;
                        }
                        adapter.setBills(history);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        showEmpty();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void checkLoginState() {
        // Only acts when logged out; when logged in it leaves the inflated views as they are, and
        // the history replay decides what shows.
        if (!UserProfile.getInstanceWithContext(getActivity()).isLoggedIn()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.hint);
            textView.setText("您还没有邀请~");
        }
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.hint);
        textView.setText("您还没有邀请~");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        view = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_layout);

        checkLoginState();
        // Example: setHistory is called with three items before the view exists, so they are only
        // stored; here they are shown, and they override the logged-out hint set just above.
        if (arrivedHistory != null) {
            setHistory(arrivedHistory);
        }

        return view;
    }

    /**
     * Null or empty history shows the hint and leaves the previous list and adapter untouched.
     */
    public void setHistory(List<Bills.HistoryBean> history) {
        arrivedHistory = history;
        if (view == null) {
            // The page is not made yet: onCreateView shows the history when it is.
            return;
        }
        if (history == null || history.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.hint);
            textView.setText("您还没有邀请~");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Clearing and refilling keeps the list the adapter was first given, so
            // notifyDataSetChanged below picks up the new items.
            historyList.clear();
            historyList.addAll(history);
            // The adapter is created on the first non-empty history only; each new view is given
            // a layout manager and the adapter once.
            if (adapter == null) {
                adapter = new BillHistoryAdapter(requireActivity());
                adapter.setBills(historyList);
            }
            // After onDestroyView and a new onCreateView, the fresh RecyclerView has no adapter,
            // so it gets a layout manager and the existing adapter; later calls on the same view
            // skip this.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Until onCreateView runs again, setHistory only stores the history.
        view = null;
    }


}

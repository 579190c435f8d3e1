/*
 * Shows a grid of actions for one list item and reports the tapped action to
 * OnOptionSelectedListener as a keyword, together with the item position the caller supplied. The
 * category string picks which parallel title and icon arrays fill the adapter. For "older", a
 * share entry appears only when ConfigManager.isShowShare() is true. The caller sets category,
 * listener and item position before showing the dialog, and calling setCategory after onCreate
 * rebuilds the list in place. Any grid tap or the cancel view dismisses the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.ui.adapter.OptionAdapter;

/**
 * 更多选择
 */

public class MoreDialog extends Dialog {

    /**
     * Must be set before any grid tap, because OnItemClick calls it without a null check.
     */
    OnOptionSelectedListener listener;
    Context context;
    @BindView(R.id.m_option_gv)
    GridView mOptionGv;
    /**
     * This dialog never reads the value; setItemPosition stores it and every selected option
     * passes it back unchanged.
     */
    int itemPosition;
    OptionAdapter adapter;
    /**
     * Each title array runs parallel to the icon array after it, and their indexes must match the
     * switch cases in OnItemClick. For example, the VIP list shows "分享" at index 1, which maps to
     * "share".
     */
    String[] olderVipTitles = new String[]{"备注", "分享", "重新编辑", "删除"};
    int[] olderVipIcons = new int[]{R.mipmap.icon_note, R.mipmap.icon_share_mp3, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] olderTitles = new String[]{"备注", "重新编辑", "删除"};
    int[] olderIcons = new int[]{R.mipmap.icon_note, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] workTitles = new String[]{"添加到作品集", "分享作品", "编辑信息", "重新制作", "删除作品"};
    int[] workIcons = new int[]{R.mipmap.icon_join_works, R.mipmap.icon_share_work, R.mipmap.icon_note, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] worksTitles = new String[]{"编辑", "添加作品", "删除"};
    int[] worksIcons = new int[]{R.mipmap.icon_note, R.mipmap.icon_join_works, R.mipmap.icon_delete_tts};
    /**
     * Only "older", "work" and "works" are handled, so any other value adds no options and a tap
     * just dismisses. It must be non-null before onCreate, because refreshOptions calls equals on
     * it.
     */
    String category;
    /**
     * Stays false until onCreate has created the adapter, so setCategory never refreshes through a
     * null adapter.
     */
    boolean initialized = false;
    /**
     * Captured on each refresh so item clicks are mapped against the list actually shown.
     */
    boolean isVip;

    public MoreDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * 补刷新选项
     */
    private void refreshOptions() {
        if (category.equals("older")) {
            isVip = ConfigManager.getInstance().isShowShare();
            if (isVip) {
                adapter.setIcons(olderVipIcons);
                adapter.setNames(olderVipTitles);
            } else {
                adapter.setIcons(olderIcons);
                adapter.setNames(olderTitles);
            }


        } else if (category.equals("work")) {
            adapter.setIcons(workIcons);
            adapter.setNames(workTitles);
        } else if (category.equals("works")) {
            adapter.setIcons(worksIcons);
            adapter.setNames(worksTitles);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        initialized = true;
        // The adapter must exist before refreshOptions writes into it, which also applies a
        // category set before the dialog was shown.
        adapter = new OptionAdapter(context);
        mOptionGv.setAdapter(adapter);
        refreshOptions();
    }

    /**
     * The same label can send different keywords per category. In "work", position 2 ("编辑信息")
     * sends "revise" and position 3 ("重新制作") sends "edit".
     */
    @OnItemClick(R.id.m_option_gv)
    public void OnItemClick(int position) {
        if (category.equals("older")) {
            // isVip is the flag the shown list was built with, so positions match that list.
            if (isVip) {
                switch (position) {
                    case 0:
                        listener.onOptionSelected("revise", itemPosition);
                        break;
                    case 1:
                        listener.onOptionSelected("share", itemPosition);
                        break;
                    case 2:
                        listener.onOptionSelected("edit", itemPosition);
                        break;
                    case 3:
                        listener.onOptionSelected("del", itemPosition);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        listener.onOptionSelected("revise", itemPosition);
                        break;
                    case 1:
                        listener.onOptionSelected("edit", itemPosition);
                        break;
                    case 2:
                        listener.onOptionSelected("del", itemPosition);
                        break;
                }
            }
        } else if (category.equals("work")) {
            switch (position) {
                case 0:
                    listener.onOptionSelected("add", itemPosition);
                    break;
                case 1:
                    listener.onOptionSelected("share", itemPosition);
                    break;
                case 2:
                    listener.onOptionSelected("revise", itemPosition);
                    break;
                case 3:
                    listener.onOptionSelected("edit", itemPosition);
                    break;
                case 4:
                    listener.onOptionSelected("del", itemPosition);
                    break;
            }
        } else if (category.equals("works")) {
            switch (position) {
                case 0:
                    listener.onOptionSelected("edit", itemPosition);
                    break;
                case 1:
                    listener.onOptionSelected("add", itemPosition);
                    break;
                case 2:
                    listener.onOptionSelected("del", itemPosition);
                    break;
            }
        }
        // Reached for any position, including one no case matches, so every tap closes the dialog.
        dismiss();
    }

    @OnClick(R.id.m_cancle_tv)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_cancle_tv) {
            dismiss();
        }
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    /**
     * Before onCreate only the value is stored and onCreate applies it; after onCreate the grid is
     * rebuilt at once.
     */
    public void setCategory(String category) {
        this.category = category;
        if (initialized) {
            refreshOptions();
        }
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The option is one of "revise", "share", "edit", "del" or "add", and the position is the
     * value from setItemPosition.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelected(String option, int position);
    }

}

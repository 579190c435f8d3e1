/*
 * Shows one row per kind of collected personal information, built from parallel arrays and string
 * resources. Each row carries its open mode, its store key, its purpose, its scene and a count.
 * The count comes from preferences for the account rows, from the length of the stored record list
 * for the other keyed rows, and is zero for rows with no key.
 */
package com.my.peiyinapp.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.adapter.PersonalAdapter;

import app.media.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of personal information the app collects, each with its purpose, its scene and how
 * often it was collected. A row leads to the records (HistoryActivity) or to the screen holding
 * that information.
 */
public class PersonalActivity extends BaseActivity {
    /**
     * Per row, in the order of the personal_titles array: how PersonalAdapter opens it, and the
     * PersonalInfoStore key its records are kept under.
     */
    static final String[] LOOKS = {"userinfo_phone", "userinfo_third", "history", "history", "history",
            "history", "history", "peiyin", "consume"};
    /**
     * Parallel to LOOKS, with nine entries; the last two rows have no key, so their count is
     * always 0.
     */
    static final String[] KEYS = {PersonalInfoStore.userinfoPhoneKey, PersonalInfoStore.userinfoThirdKey,
            PersonalInfoStore.modelKey, PersonalInfoStore.systemVersionKey, PersonalInfoStore.oaidKey,
            PersonalInfoStore.clipboardKey, PersonalInfoStore.screenDisplayKey, null, null};

    /**
     * The objectives and scenes arrays must have at least as many entries as LOOKS, or indexing
     * them throws.
     */
    private List<PersonalInfo> buildInfos() {
        String[] objectives = getResources().getStringArray(R.array.personal_objectives);
        String[] scenes = getResources().getStringArray(R.array.personal_scenes);
        List<PersonalInfo> infos = new ArrayList<>();
        for (int i = 0; i < LOOKS.length; i++) {
            PersonalInfo info = new PersonalInfo();
            info.look = LOOKS[i];
            info.key = KEYS[i];
            info.objective = objectives[i];
            info.scene = scenes[i];
            // Logins only count how often the account data was read; the other kinds keep one
            // record per reading.
            int count;
            // Example: the "userinfo_phone" row reads an Integer preference under its key,
            // defaulting to 0; a "history" row counts its stored records; "peiyin" and "consume"
            // get 0.
            if (LOOKS[i].startsWith("userinfo")) {
                count = (Integer) PrefsHelper.get(this, KEYS[i], 0);
            } else if (KEYS[i] != null) {
                count = PersonalInfoStore.getInstance().getInfoList(KEYS[i]).size();
            } else {
                count = 0;
            }
            // The count is formatted into the row's text, not stored as a number.
            info.collectNum = getString(R.string.personal_collect_num, count);
            infos.add(info);
        }
        return infos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the history screen's layout for its title, back button and list.
        setContentView(R.layout.activity_history);
        ((TextView) findViewById(R.id.m_title_tv)).setText(R.string.personal_title);
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PersonalAdapter adapter = new PersonalAdapter(this);
        // Titles are matched to rows by position, so personal_titles must follow the LOOKS order.
        adapter.setTitles(getResources().getStringArray(R.array.personal_titles));
        adapter.setInfos(buildInfos());
        ((ListView) findViewById(R.id.m_history_lv)).setAdapter(adapter);
    }
}

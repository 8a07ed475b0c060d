/*
 * Shows the settings screen as a vertical RecyclerView filled by a SettingsAdapter. Taps on items
 * go to a SettingsClickListener built around this activity. The back button finishes the screen
 * through a FinishClickListener. The SettingsStore and its theme are loaded when the screen is
 * created.
 */
package com.dranetro.tubi.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.tubi.R;

import unnamed.SettingsClickListener;
import unnamed.FinishClickListener;
import unnamed.SettingsStore;
import unnamed.SettingsAdapter;
import unnamed.ThemeConfig;

public class SettingActivity extends AppCompatActivity
{
    public Activity activity;
    public ThemeConfig config;
    public SettingsStore settings;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        this.activity = this;
        this.settings = new SettingsStore(this);
        this.config = this.settings.getTheme();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip a
        // full relayout on updates. With nested scrolling off, it scrolls by itself inside any
        // scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        SettingsAdapter adapter = new SettingsAdapter(this.activity);
        recyclerView.setAdapter(adapter);
        adapter.listener = new SettingsClickListener(this);
        this.findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));
    }

}

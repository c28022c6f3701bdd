/*
 * Lists the external players saved in ExternalPlayerDb, or an empty-state view when there are
 * none. The list is rebuilt from the database on every onResume. That is how a player added in
 * ShowExternalPlayerListActivity appears on return. AppListAdapter receives this activity so that
 * it can call onPlayerListEmpty after a removal. The add row and the add icon share one listener
 * that opens the picker.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.PlayerModel;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.ExternalPlayerDb;
import app.ui.adapter.AppListAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The saved external players (menu "external players"): AppListAdapter lists them and removes
 * one on request; the add button opens ShowExternalPlayerListActivity, and the list reloads on
 * return.
 */
public final class AddedExternalPlayerActivity extends AppCompatActivity {

    private void loadPlayers() {
        // The players are read fresh from the database on each call.
        ArrayList<PlayerModel> players = new ExternalPlayerDb(this).getAll();
        // A null result is treated like an empty list, so the empty view shows.
        if (players == null || players.isEmpty()) {
            onPlayerListEmpty();
            return;
        }
        // This undoes onPlayerListEmpty: the empty view is hidden and the list is shown.
        findViewById(R.id.ll_no_data_found).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.VISIBLE);
        // Each reload sets a new layout manager and a new adapter, which replaces the previous
        // list outright.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // This activity is passed twice: once as the context and once as the target for the
        // empty-list callback.
        recyclerView.setAdapter(new AppListAdapter(this, players, this));
    }

    /**
     * Called by AppListAdapter once the last player is removed, and here when none is saved.
     */
    public final void onPlayerListEmpty() {
        // This is the reverse of the visibility set in loadPlayers: the list is hidden and the
        // empty view shown.
        findViewById(R.id.recyclerView).setVisibility(View.GONE);
        findViewById(R.id.ll_no_data_found).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppUtilsKt.setFullScreen(configuration.orientation, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_added_external_player);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.str0123));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // One listener serves both add controls, so both always open the same screen.
        View.OnClickListener add = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddedExternalPlayerActivity.this, ShowExternalPlayerListActivity.class));
            }
        };
        findViewById(R.id.ll_add).setOnClickListener(add);
        findViewById(R.id.iv_add).setOnClickListener(add);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and every return from
        // the picker.
        loadPlayers();
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}

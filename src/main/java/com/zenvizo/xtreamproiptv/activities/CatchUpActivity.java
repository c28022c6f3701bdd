/*
 * Shows one channel's archived programmes for catch-up playback. onCreate reads the stream id and
 * leaves at once if there is none; otherwise it shows the progress state and asks
 * CatchUpRepository for the programmes. showProgrammes keeps archived items, groups them by the
 * date part of their start time, lists the days in reverse and selects the first. Picking a day
 * refills the right-hand list from programmesByDay. Picking a programme builds a timeshift URL
 * from it and streamId, then plays it under its decoded title.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.meuapp.R;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.CatchUpResponse;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;
import com.zenvizo.xtreamproiptv.utils.PlaybackUtils;
import com.zenvizo.xtreamproiptv.utils.ThemeUtils;

import app.data.AccountInfoStore;
import app.listeners.DateSelectListener;
import app.ui.adapter.StreamListAdapter;
import app.ui.adapter.SuggestionAdapter;
import iptv.app.main.listeners.CatchUpCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Catch-up of one channel (extra "stream_id", from the archive grid and the channel menu): the
 * days of its archived programmes on the left (SuggestionAdapter), the programmes of the chosen
 * day on the right (StreamListAdapter); a programme plays through PlaybackUtils' timeshift.
 */
public final class CatchUpActivity extends AppCompatActivity implements DateSelectListener, StreamListAdapter.StreamClickListener {
    /**
     * This is empty until onCreate sets it from the extra. It is used both to build adapters and
     * to build timeshift URLs.
     */
    @NotNull
    private String streamId = "";
    /** Archived programmes by day ("yyyy-MM-dd", the first part of their start time), in panel order. */
    private final LinkedHashMap<String, ArrayList<CatchUpItem>> programmesByDay = new LinkedHashMap<>();

    /**
     * (true, false) shows only progress. (false, false) shows the empty view. (false, true) shows
     * both lists.
     */
    private void showState(boolean loading, boolean hasData) {
        findViewById(R.id.include_progress_bar).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.rv_dates).setVisibility(hasData ? View.VISIBLE : View.GONE);
        findViewById(R.id.recyclerView).setVisibility(hasData ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_no_data_found).setVisibility(!loading && !hasData ? View.VISIBLE : View.GONE);
    }

    private void showProgrammes(@Nullable List<CatchUpItem> items) {
        // The map is cleared so that a second response never mixes with the first.
        programmesByDay.clear();
        if (items != null) {
            for (CatchUpItem item : items) {
                // Only what the panel's archive holds can be played back.
                if (!"1".equals(item.getHasArchive())) continue;
                String start = item.getStart();
                // A 19-character start keeps its first 10 characters. A null start, or one shorter
                // than 10, is filed under the "" day.
                String day = start != null && start.length() >= 10 ? start.substring(0, 10) : "";
                ArrayList<CatchUpItem> list = programmesByDay.get(day);
                // The first item of a day creates that day's list. The LinkedHashMap keeps days in
                // the order they first appear.
                if (list == null) {
                    list = new ArrayList<>();
                    programmesByDay.put(day, list);
                }
                list.add(item);
            }
        }
        // This is reached when the response was null or held no archived programmes.
        if (programmesByDay.isEmpty()) {
            showState(false, false);
            return;
        }
        showState(false, true);
        // The key set follows first-appearance order, so reversing it puts the last day that
        // appeared at the top.
        ArrayList<String> days = new ArrayList<>(programmesByDay.keySet());
        // The newest day comes first and is shown at once.
        java.util.Collections.reverse(days);
        RecyclerView dates = findViewById(R.id.rv_dates);
        dates.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the first day as its selected day and this activity as its date
        // listener.
        dates.setAdapter(new SuggestionAdapter(days, this, days.get(0), this));
        // The first day's programmes are shown right away, without waiting for a tap.
        onDateSelected(days.get(0));
    }

    @Override
    public void onDateSelected(@NotNull String date) {
        // A day that is not in the map gets an empty list, so the adapter never receives null.
        ArrayList<CatchUpItem> list = programmesByDay.get(date);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each pick sets a new layout manager and a new adapter.
        recyclerView.setAdapter(new StreamListAdapter(this, streamId, list != null ? list : new ArrayList<CatchUpItem>(), this));
    }

    @Override
    public void onStreamClick(@NotNull CatchUpItem item) {
        // The title is passed through decodeBase642 before it is shown in the player.
        PlaybackUtils.playTimeshift(this, PlaybackUtils.buildTimeshiftUrl(item, streamId), AppUtilsKt.decodeBase642(String.valueOf(item.getTitle())));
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
        setContentView(R.layout.activity_catch_up);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.catch_up_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String id = getIntent().getStringExtra("stream_id");
        // Without a stream id the screen closes, and the return skips the fetch.
        if (id == null || id.isEmpty()) {
            onBackPressed();
            return;
        }
        streamId = id;
        // The progress state is shown before the request goes out.
        showState(true, false);
        // The request goes to the panel URL stored in AccountInfoStore.
        CatchUpRepository.INSTANCE.fetchCatchUp(AccountInfoStore.INSTANCE.getUrl(), streamId, true, new CatchUpCallback() {
            @Override
            public void onSuccess(@Nullable CatchUpResponse response) {
                // A null response passes null items, which ends in the empty view.
                showProgrammes(response != null ? response.getItems() : null);
            }

            @Override
            public void onFailed() {
                // A failed request leaves the empty view instead of an endless spinner.
                showState(false, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtilsKt.setFullScreen(getResources().getConfiguration().orientation, this);
    }
}

package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.p2p.meuapp.R;

import org.jetbrains.annotations.Nullable;

/**
 * Where the launch ends when the authenticity check fails (SplashActivity, the local media
 * player): a plain message that this copy can't run. It passes no check and leads nowhere.
 */
public final class Check123Activity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Only the layout is set: no back handling, listeners or further navigation.
        setContentView(R.layout.activity_check123);
    }
}

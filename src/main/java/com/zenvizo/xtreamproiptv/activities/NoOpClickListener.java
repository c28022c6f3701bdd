/*
 * Shared stateless click listener whose onClick does nothing, so one instance can serve every
 * view.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
        // Clicks are ignored.
    }
}

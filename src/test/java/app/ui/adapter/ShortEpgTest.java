/*
 * Fetches a channel's short EPG from TestPanel through CatchUpRepository and waits for the
 * callback. The first returned programme is bound into ProgrammeAdapter. The test checks that the
 * row shows the decoded title with a leading dash. The time row is worked out from the programme's
 * panel times and compared with what the view shows.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import app.data.PrefsStore;

import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.activities.CatalogSupport;
import com.zenvizo.xtreamproiptv.models.CatchUpItem;
import com.zenvizo.xtreamproiptv.models.CatchUpResponse;
import com.zenvizo.xtreamproiptv.utils.AppUtilsKt;
import com.zenvizo.xtreamproiptv.utils.CatchUpRepository;

import iptv.app.main.listeners.CatchUpCallback;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A channel's short EPG (get_short_epg) as the live player's EPG list (ProgrammeAdapter) shows it. */
@RunWith(RobolectricTestRunner.class)
public class ShortEpgTest {

    /**
     * Clears TestPanel's proxy after each test.
     */
    @After
    public void dropProxy() {
        TestPanel.clearProxy();
    }


    @Test
    public void shortEpgRowsShowDecodedTitlesAndShiftedTimes() throws Exception {
        CatalogSupport.loginAndImport();
        Context ctx = RuntimeEnvironment.getApplication();
        // Sets the time format and EPG shift before binding, since the adapter applies both when
        // it formats the row.
        PrefsStore.INSTANCE.setTimeFormat("HH:mm");
        PrefsStore.INSTANCE.setEpgTimeShift("+1");
        // A one-slot array lets the anonymous callback hand its result to the test method.
        CatchUpResponse[] got = new CatchUpResponse[1];
        CatchUpRepository.INSTANCE.fetchCatchUp(TestPanel.URL, "101", false, new CatchUpCallback() {
            @Override public void onSuccess(CatchUpResponse response) { got[0] = response; }
            // A failed fetch throws at once, so the test stops there instead of waiting in vain.
            @Override public void onFailed() { throw new AssertionError("short epg failed"); }
        });
        TestPanel.awaitIdle("short epg", 10, 50, () -> got[0] != null);
        List<CatchUpItem> items = got[0].getItems();
        assertNotNull(items);
        // The short EPG returns at least one programme and at most four.
        assertTrue(!items.isEmpty() && items.size() <= 4);

        // Passing true selects the adapter mode used by the live player's EPG list.
        ProgrammeAdapter adapter = new ProgrammeAdapter(ctx, items, true);
        ProgrammeAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        adapter.onBindViewHolder(holder, 0);
        CatchUpItem first = items.get(0);
        // The title arrives Base64 encoded and is shown decoded, after a leading dash.
        assertEquals("-" + AppUtilsKt.decodeBase642(first.getTitle()), holder.getTitleView().getText().toString());
        assertTrue(holder.getTitleView().getText().toString().matches("-(Morning Report|Market Watch|World Today)"));
        // Panel time is read as UTC, plus the fixed 3 h and the +1 h EPG shift, shown in the device zone.
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        DateTimeFormatter out = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
        // For example, a start of 10:00:00 becomes 14:00 UTC once the 4 hours are added, and is
        // then printed in the device zone.
        Instant start = LocalDateTime.parse(first.getStart(), in).toInstant(ZoneOffset.UTC).plusSeconds(4 * 3600);
        Instant stop = LocalDateTime.parse(first.getStop(), in).toInstant(ZoneOffset.UTC).plusSeconds(4 * 3600);
        // The time row is start and stop joined by a dash, both in HH:mm.
        assertEquals(out.format(start) + "-" + out.format(stop), holder.getTimeView().getText().toString());
    }
}

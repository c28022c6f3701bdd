/*
 * Checks getExpiryDateText: with no stored expiry it returns the string str0286, and with epoch
 * seconds it returns a month-name date.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.p2p.meuapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.AccountInfoStore;

/** The account's expiry date as the screens show it: the panel's epoch seconds as a date, or "unlimited". */
@RunWith(RobolectricTestRunner.class)
public class ExpiryDateTextTest {

    @Test
    public void expirySecondsBecomeADateAndNoneIsUnlimited() {
        Context context = RuntimeEnvironment.getApplication();
        AccountInfoStore.INSTANCE.setExpDate(null);
        assertEquals(context.getString(R.string.str0286), AppUtilsKt.getExpiryDateText(context));
        AccountInfoStore.INSTANCE.setExpDate("1700000000");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default zone is forced to UTC so 1700000000 seconds formats as November 14, 2023 on
        // any machine; the finally block restores the zone for the tests that follow.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("November 14, 2023", AppUtilsKt.getExpiryDateText(context));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }
}

/*
 * Parses fixed XMLTV text and a JSON stream row through the models and checks the fields they
 * expose: channel, times, title and optional description for guide entries, and text conversions
 * for stream rows.
 */
package com.zenvizo.xtreamproiptv.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.List;

/** The panel's answers as the models read them: the XMLTV guide and a stream row. */
@RunWith(RobolectricTestRunner.class)
public class PanelModelsTest {

    @Test
    public void xmltvProgrammesAreReadWithTheirChannelTimesTitleAndDescription() throws Exception {
        // Two programmes on one channel; only the first has a desc element.
        String xml = "<?xml version=\"1.0\"?><tv>"
                + "<channel id=\"news.tv\"><display-name>News</display-name></channel>"
                + "<programme start=\"20240101100000 +0000\" stop=\"20240101110000 +0000\" channel=\"news.tv\">"
                + "<title>Morning</title><desc>Headlines</desc></programme>"
                + "<programme start=\"20240101110000 +0000\" stop=\"20240101120000 +0000\" channel=\"news.tv\">"
                + "<title>Noon</title></programme></tv>";

        List<EpgListing> listings = EpgResponse.parse(new StringReader(xml)).getEpgData();

        assertEquals(2, listings.size());
        EpgListing first = listings.get(0);
        assertEquals("news.tv", first.getChannelId());
        // Start and stop are kept as the raw attribute text, offset included, with no conversion.
        assertEquals("20240101100000 +0000", first.getStart());
        assertEquals("20240101110000 +0000", first.getStop());
        assertEquals("Morning", first.getTitle());
        assertEquals("Headlines", first.getDescription());
        // A programme without desc gives null, not an empty string.
        assertNull(listings.get(1).getDescription());
    }

    @Test
    public void backdropArrayBecomesOneCommaJoinedStringAndNumbersReadAsText() {
        String json = "{\"num\":7,\"name\":\"Film\",\"stream_id\":123,\"stream_type\":\"movie\","
                + "\"backdrop_path\":[\"http://img/a.jpg\",\"http://img/b.jpg\"],\"rating_5based\":4.5}";

        StreamDataModel model = new Gson().fromJson(json, StreamDataModel.class);

        assertEquals(Integer.valueOf(7), model.getNum());
        // The numeric stream_id 123 is read as the text "123".
        assertEquals("123", model.getStreamId());
        // The two-element backdrop array is joined with a comma and no spaces.
        assertEquals("http://img/a.jpg,http://img/b.jpg", model.getBackdropPath());
        // The number 4.5 is read as the text "4.5".
        assertEquals("4.5", model.getRatingBasedStar());
        // A backdrop given as a plain string is kept unchanged.
        assertEquals("http://img/c.jpg",
                new Gson().fromJson("{\"backdrop_path\":\"http://img/c.jpg\"}", StreamDataModel.class).getBackdropPath());
    }
}

/*
 * Feeds PlaylistParser.parsePlaylist small M3U texts and checks the StreamDataModel fields it
 * fills from each #EXTINF line and the URL line after it. The second argument receives progress
 * strings while parsing runs; the tests either collect them or ignore them.
 */
package com.zenvizo.xtreamproiptv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlaylistParser's #EXTINF reading: attributes, missing ones, group-title to category, type by URL. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

    @Test
    public void readsAttributesAndLeavesMissingOnesUnset() {
        List<String> progress = new ArrayList<>();
        // Four entries: one with every attribute, one with only tvg-name, one with an empty logo
        // and group-title, and one with no attributes.
        ArrayList<StreamDataModel> streams = PlaylistParser.parsePlaylist("#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"news.br\" tvg-name=\"News 24\" tvg-logo=\"http://img.example/1.png\" group-title=\"News\",News 24\n"
                + "http://provider.example/live/demo/demo123/101.ts\n"
                + "#EXTINF:-1 tvg-name=\"Dune\",Dune\n"
                + "http://provider.example/movie/demo/demo123/201.mp4\n"
                + "#EXTINF:-1 tvg-logo=\"\" group-title=\"\",Harbour Town S01 E01\n"
                + "http://provider.example/series/demo/demo123/5001.mkv\n"
                + "#EXTINF:-1,Plain\n"
                + "http://provider.example/live/demo/demo123/102.ts\n", progress::add);

        assertEquals(4, streams.size());
        assertEquals("Loading: 0/5", progress.get(0));

        StreamDataModel news = streams.get(0);
        assertEquals(Integer.valueOf(2), news.getNum());
        assertEquals("news.br", news.getEpgChannelId());
        assertEquals("News 24", news.getName());
        assertEquals("http://img.example/1.png", news.getStreamIcon());
        assertEquals("News", news.getCategoryName());
        // The category id is derived from the group title rather than copied from it; the entries
        // below without a group title get no id.
        assertEquals("TmV3cw==", news.getCategoryId());
        // The whole URL is kept as the stream id, matching the m3u login case in
        // PlaybackUtilsTest, where the id is played as it is.
        assertEquals("http://provider.example/live/demo/demo123/101.ts", news.getStreamId());
        // The type comes from the URL path: /live/ gives live, /movie/ gives movie and /series/
        // gives series.
        assertEquals("live", news.getStreamType());

        // No group-title, logo or id: those stay unset; the URL makes it a movie.
        StreamDataModel movie = streams.get(1);
        assertEquals("Dune", movie.getName());
        assertNull(movie.getCategoryId());
        assertNull(movie.getCategoryName());
        assertNull(movie.getStreamIcon());
        assertEquals("movie", movie.getStreamType());

        // An empty group-title gives an empty category name and no category id.
        StreamDataModel episode = streams.get(2);
        assertEquals("", episode.getCategoryName());
        assertNull(episode.getCategoryId());
        assertEquals("", episode.getStreamIcon());
        assertEquals("Harbour Town S01 E01", episode.getName());
        assertEquals("series", episode.getStreamType());

        // No attributes at all: the name is the text after the comma.
        StreamDataModel plain = streams.get(3);
        assertEquals("Plain", plain.getName());
        assertNull(plain.getCategoryId());
        assertEquals("live", plain.getStreamType());
    }

    @Test
    public void httpsStreamWithAnHttpLogoKeepsItsNameAndUrl() {
        ArrayList<StreamDataModel> streams = PlaylistParser.parsePlaylist("#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://img.example/2.png\" group-title=\"News\",Secure\n"
                + "https://provider.example/live/demo/demo123/103.m3u8\n", value -> { });
        // The http inside the logo attribute must neither be taken as the stream URL nor cut into
        // the name.
        assertEquals("Secure", streams.get(0).getName());
        assertEquals("https://provider.example/live/demo/demo123/103.m3u8", streams.get(0).getStreamId());
    }

    @Test
    public void emptyTextGivesNoStreams() {
        // Empty input yields an empty list, not null and not an exception.
        assertEquals(0, PlaylistParser.parsePlaylist("", value -> { }).size());
    }
}

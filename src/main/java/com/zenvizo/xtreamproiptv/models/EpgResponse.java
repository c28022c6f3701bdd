/*
 * Turns an XMLTV stream into EpgListing objects in one pass. parse builds each listing from a
 * programme's attributes and its title and desc children, then stores the whole list on a new
 * response. Any XML error reaches the caller as an IOException, so callers handle a single failure
 * type.
 */
package com.zenvizo.xtreamproiptv.models;

import android.util.Xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The XMLTV guide that xmltv.php sends: the &lt;programme&gt; elements of its &lt;tv&gt; root,
 * read with the platform's pull parser (channels are not kept).
 */
public final class EpgResponse {
    @Nullable
    private List<EpgListing> epgData;

    @Nullable
    public List<EpgListing> getEpgData() {
        return epgData;
    }

    public void setEpgData(@Nullable List<EpgListing> epgData) {
        this.epgData = epgData;
    }

    /** Reads every &lt;programme&gt; of an XMLTV document. */
    @NotNull
    public static EpgResponse parse(@NotNull Reader reader) throws IOException {
        // Stays empty, never null, when the document has no programme elements.
        List<EpgListing> listings = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            // The programme being read. Title and desc elements outside a programme are ignored
            // because this is null there.
            EpgListing current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("programme".equals(tag)) {
                        current = new EpgListing();
                        // A missing attribute gives null, so start, stop or channel may be null on
                        // a listing.
                        current.setStart(parser.getAttributeValue(null, "start"));
                        current.setStop(parser.getAttributeValue(null, "stop"));
                        current.setChannelId(parser.getAttributeValue(null, "channel"));
                    } else if (current != null && "title".equals(tag)) {
                        // nextText moves the parser to the title's end tag, so the loop's next()
                        // resumes after it; a title holding child elements makes it throw.
                        current.setTitle(parser.nextText());
                    } else if (current != null && "desc".equals(tag)) {
                        current.setDescription(parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "programme".equals(parser.getName()) && current != null) {
                    // A listing is kept only once its end tag is reached; a second programme start
                    // before that replaces the unfinished one.
                    listings.add(current);
                    current = null;
                }
            }
        } catch (XmlPullParserException e) {
            // Wrapped so that malformed XML reaches the caller as an IOException carrying the
            // parser's message and cause.
            throw new IOException("Bad XMLTV document: " + e.getMessage(), e);
        }
        EpgResponse response = new EpgResponse();
        response.setEpgData(listings);
        return response;
    }
}

package com.zenvizo.xtreamproiptv.player;

import com.galvilor.sdk.P2pEngine;
import com.galvilor.sdk.P2pStatisticsListener;
import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import java.lang.reflect.Field;

import app.data.AccountInfoStore;
import panel.PanelServer;

/** What the player tests share: the panel stand-in as proxy with the demo account stored, stream models. */
public final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Starts the panel stand-in, makes it the JVM's HTTP proxy and stores the demo account as logged in. */
    public static PanelServer startPanelAndLogin() throws Exception {
        PanelServer panel = TestPanel.start();
        AccountInfoStore.INSTANCE.setUrl(TestPanel.URL);
        AccountInfoStore.INSTANCE.setUsername("demo");
        AccountInfoStore.INSTANCE.setPassword("demo123");
        return panel;
    }

    /** What the app's P2P engine reports to the listeners the players add. */
    public static P2pStatisticsListener engineStatistics() throws Exception {
        Field statistics = P2pEngine.class.getDeclaredField("statistics");
        statistics.setAccessible(true);
        return (P2pStatisticsListener) statistics.get(P2pEngine.getInstance());
    }

    public static StreamDataModel stream(String id, int num, String name, String categoryId, String type, String ext) {
        StreamDataModel m = new StreamDataModel();
        m.setStreamId(id);
        m.setNum(num);
        m.setName(name);
        m.setCategoryId(categoryId);
        m.setStreamType(type);
        m.setContainerExtension(ext);
        return m;
    }
}

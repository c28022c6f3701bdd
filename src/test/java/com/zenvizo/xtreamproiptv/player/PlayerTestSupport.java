package com.zenvizo.xtreamproiptv.player;

import com.p2p.meuapp.TestPanel;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;

import app.data.AccountInfoStore;
import panel.PanelServer;

/** What the player tests share: the panel stand-in as proxy with the demo account stored, stream models. */
public final class PlayerTestSupport {

    /**
     * Static helpers only.
     */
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

    /**
     * The extension may be null, as the live tests pass it.
     */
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

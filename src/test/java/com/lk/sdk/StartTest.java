package com.lk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lk.sdk.ut.LinkingPreferencesUtil;

import org.junit.Test;

public class StartTest extends GameTestSupport {

    @Test
    public void goodStartFinishesInitAndStoresTheSettings() {
        initGame();
        assertEquals("[init 0]", events.toString());
        assertEquals(server.base(), LinkingPreferencesUtil.single().getUrlStart());
        assertNotNull(LinkingPreferencesUtil.single().getAd_config_android());
        assertTrue(server.requests("/config/game").get(0).query.contains("g=100"));
    }
}

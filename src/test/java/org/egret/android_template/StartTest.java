/*
 * Start-up tests call Start.fresh and then Start.launch, which builds MainActivity and initialises
 * HZPlatform. The first test reads each plugin wrapper's private field to check which class was
 * created, then waits for the game's first CDN request. The second test makes the advertising ID
 * lookup fail and checks that the settings still complete.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.util.SDKSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initCreatesThePluginsFromTheirConfigAndThenThePatchBegins() throws Exception {
        StandInServer server = Start.fresh();
        Start.launch();

        // This is read with no idle, so initialisation finishes inside launch.
        assertTrue(HZPlatform.getInstance().isInitSdk);
        assertEquals("com.sytavel.sdk.SDKUser", plugin(HZUser.getInstance(), "userPlugin"));
        assertEquals("com.sytavel.googlesdk.GooglePay", plugin(HZPay.getInstance(), "payPlugin"));
        assertEquals("com.sytavel.sdk.SDKAnalytics", plugin(HZAnalytics.getInstance(), "analyticsPlugin"));
        assertEquals("com.sytavel.sdk.SDKShare", plugin(HZShare.getInstance(), "sharePlugin"));
        assertEquals("com.sytavel.googlesdk.GoogleReview", plugin(HZReview.getInstance(), "reviewPlugin"));
        assertEquals("com.sytavel.track.Track", plugin(HZTrack.getInstance(), "trackPlugin"));
        // onInitSuccess starts the game, whose first step asks the CDN for the file list
        Start.idleUntil(() -> server.requests.contains("cdn/filelist.json"));
    }

    @Test
    public void settingsCompleteWithAnEmptyIdWhenTheAdvertisingIdLookupFails() throws Exception {
        Start.fresh();
        // Both values are cleared so the wait below can only see values set by this launch.
        SDKSettings.customer_id = SDKSettings.google_advertising_id = null;
        AdvertisingIdClient.lookupError = new IOException("no network");
        try {
            Start.launch();
            Start.idleUntil(() -> SDKSettings.customer_id != null);
        } finally {
            // lookupError is static, and resetting it in finally keeps later tests from inheriting
            // the failure.
            AdvertisingIdClient.lookupError = null;
        }
        // A failed lookup leaves an empty advertising id, not null.
        assertEquals("", SDKSettings.google_advertising_id);
    }

    private static String plugin(Object wrapper, String field) throws Exception {
        // Gives the class name of the object held in the wrapper's private field.
        return Start.field(wrapper, field).getClass().getName();
    }
}

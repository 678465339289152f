/*
 * Checks PluginFirebase and PluginAnalytics through the log lines read with logged under the FA
 * and Adjust tags, and through the engine calls Engine records. Remote-config values, the Adjust
 * attribution and the GPS ad id are fed in through system properties set before launch. Those
 * properties are cleared after each test, and the plugins' static fields are reset before each
 * test, since both would otherwise carry over into the next test.
 */
package com.pridelor.commonlib.analytics;

import static com.pridelor.game.GameApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.pridelor.AndroidHost;
import com.pridelor.commonlib.Engine;
import com.pridelor.game.AppActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(AndroidHost.class)
public class AnalyticsTest {
    static final String ATTRIBUTION = "{\"network\":\"Organic\",\"campaign\":\"spring\"}";

    static void launch() {
        AppActivityTest.launch();
        // Idling runs the work the launch posted to the main thread, so the startup results exist
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void reset() {
        Engine.calls.clear();
        ReflectionHelpers.setStaticField(PluginAnalytics.class, "AdjustAdid", null);
        ReflectionHelpers.setStaticField(PluginAnalytics.class, "AdjustAttribution", null);
        PluginAnalytics.AdjustGPSADID = "";
        PluginFirebase.FB_Not_Churn = PluginFirebase.FB_Churn = PluginFirebase.FB_Spend = 0;
        PluginFirebase.FB_Not_Spend = PluginFirebase.FB_Spend2020 = PluginFirebase.FB_Spend2020b = 0;
    }

    @After
    public void clearSettings() {
        System.clearProperty("firebase.remoteconfig");
        System.clearProperty("adjust.attribution");
        System.clearProperty("adjust.gps_adid");
    }

    @Test
    public void firebaseLogsUserPropertyCurrencyLevelAndAdRevenue() {
        launch();
        PluginFirebase.firebaseSetUserProperties("vip", "3");
        PluginFirebase.firebaseLogEarnVirtualCurrency("gold", "100");
        PluginFirebase.firebaseLogSpendVirtualCurrency("sword", "gold", "50");
        PluginFirebase.firebaseLogLevelUp("hero", "7");
        PluginFirebase.firebaseAdRevenueEvent(0.25, "applovin", "banner", "home");
        // Ad revenue goes out as ad_impression, with ad_platform fixed to max, currency fixed to
        // USD and value kept as a number, while the other events carry their values as text.
        assertEquals(List.of("setUserProperty vip=3",
                "logEvent earn_virtual_currency {\"value\":\"100\",\"virtual_currency_name\":\"gold\"}",
                "logEvent spend_virtual_currency {\"item_name\":\"sword\",\"value\":\"50\",\"virtual_currency_name\":\"gold\"}",
                "logEvent level_up {\"character\":\"hero\",\"level\":\"7\"}",
                "logEvent ad_impression {\"ad_format\":\"banner\",\"ad_platform\":\"max\",\"ad_source\":\"applovin\",\"ad_unit_name\":\"home\",\"currency\":\"USD\",\"value\":0.25}"),
                logged("FA"));
    }

    @Test
    public void firebaseStartsItsAppWhenNoneWasMadeAtStartup() {
        // With neither a default FirebaseApp nor the plugin's analytics object, the plugin must
        // still log the first call.
        ReflectionHelpers.setStaticField(FirebaseApp.class, "defaultApp", null);
        ReflectionHelpers.setStaticField(PluginFirebase.class, "mFirebaseAnalytics", null);
        launch();
        PluginFirebase.firebaseSetUserProperties("vip", "3");
        assertEquals(List.of("setUserProperty vip=3"), logged("FA"));
    }

    @Test
    public void firebaseLogEventPairsKeysWithValuesAndDropsMismatchedOrNonNumeric() {
        launch();
        PluginFirebase.firebaseLogEvent("buy", "item,price,value", "sword,4.99,2.5");
        PluginFirebase.firebaseLogEvent("buy", "item", "sword,4.99");
        PluginFirebase.firebaseLogEvent("buy", "item,value", "sword,lots");
        // Only the first event is logged: keys and values pair by position, and numeric text such
        // as 4.99 becomes a number. The second event, with one key for two values, and the third,
        // whose value entry is lots, are dropped.
        assertEquals(List.of("logEvent buy {\"item\":\"sword\",\"price\":4.99,\"value\":2.5}"), logged("FA"));
    }

    @Test
    public void firebaseQueryAndGetLongReadRemoteConfig() {
        // Remote config is given as comma-separated key=value pairs; firebaseQuery("all") copies
        // the six segment keys into the FB_ fields.
        System.setProperty("firebase.remoteconfig", "not_churn=1,churn=2,spend=3,not_spend=4,spend2020=5,spend2020b=6,coins=250,name=abc");
        launch();
        PluginFirebase.firebaseQuery("all");
        assertEquals(List.of(1, 2, 3, 4, 5, 6), List.of(PluginFirebase.FB_Not_Churn, PluginFirebase.FB_Churn,
                PluginFirebase.FB_Spend, PluginFirebase.FB_Not_Spend, PluginFirebase.FB_Spend2020, PluginFirebase.FB_Spend2020b));
        assertEquals(250, PluginFirebase.firebaseGetLong("coins"));
        // A key whose value is not a number reads as 0.
        assertEquals(0, PluginFirebase.firebaseGetLong("name"));
    }

    @Test
    public void firebaseGetLongIsZeroWhenFetchFails() {
        launch();
        // Without remote-config values the fetch fails, which is logged, and coins reads as 0.
        assertTrue(logged("PluginFirebase").contains("Fetch failed"));
        assertEquals(0, PluginFirebase.firebaseGetLong("coins"));
    }

    @Test
    public void adjustHandsAttributionToGameAndAnswersIds() {
        System.setProperty("adjust.attribution", ATTRIBUTION);
        System.setProperty("adjust.gps_adid", "38400000-8cf0-11bd-b23e-10b96e40000d");
        launch();
        assertEquals(List.of(List.of(ATTRIBUTION)), Engine.calls("nativeOnAttributionChanged"));
        assertEquals(ATTRIBUTION, PluginAnalytics.getAdjustAttribution());
        // The Adjust start line carries the production environment and the same adid that
        // getAdjustAdid returns.
        assertTrue(logged("Adjust").contains("initSdk YOUR_ADJUST_APP_TOKEN production adid " + PluginAnalytics.getAdjustAdid()));
        // The first read of the GPS ad id is empty and a later read gives the value; the Amazon id
        // then reads the same value.
        assertEquals("", PluginAnalytics.getAdjustGpsAdid());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", PluginAnalytics.getAdjustGpsAdid());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", PluginAnalytics.getAmazonAdid());
    }

    @Test
    public void adjustWithoutAttributionTellsGameNothing() {
        launch();
        // With no attribution the engine hears nothing, and the stored attribution reads as empty
        // text.
        assertEquals(List.of(), Engine.calls("nativeOnAttributionChanged"));
        assertEquals("", PluginAnalytics.getAdjustAttribution());
    }

    @Test
    public void adjustEventsCarryRevenueAndUserId() throws InterruptedException {
        launch();
        PluginAnalytics.setAdjustUserId("42");
        PluginAnalytics.adjustEvent("abc123");
        PluginAnalytics.adjustIapEvent("def456", "4,99", "usd");
        Thread glThread = new Thread(() -> PluginAnalytics.adjustIapEvent("ghi789", "1,234.50", "usd"));
        glThread.start();
        glThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = logged("Adjust");
        assertTrue(log.contains("trackEvent abc123 partner {user_id=42}"));
        // Revenue 4,99 is read as 4.99, usd is upper-cased, and user id 42 goes with every event
        // as a partner parameter.
        assertTrue(log.contains("trackEvent def456 revenue 4.99 USD partner {user_id=42}"));
        // An IAP event sent from another thread, valued 1,234.50, leaves no Adjust log line even
        // after the main looper is idled.
        assertFalse(log.toString().contains("ghi789"));
    }
}

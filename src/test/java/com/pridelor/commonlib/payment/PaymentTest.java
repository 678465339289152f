/*
 * Drives the payment plugin's static entry points against a launched AppActivity and checks what
 * it reports back through the native callbacks that Engine records, one argument list per call.
 * Before launching the game, setUp resets the catalogue property, the billing service's paid flag,
 * the plugin's purchasing flag and the recorded calls, so each test begins unpaid with nothing in
 * flight. A purchase that opens the store is finished by answerStore, which runs the store
 * activity on the pending request and feeds its result back. idle then flushes what the plugin
 * posts to the main looper.
 */
package com.pridelor.commonlib.payment;

import static com.pridelor.commonlib.payment.PaymentPlugin.*;
import static com.pridelor.game.GameApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;
import com.pridelor.AndroidHost;
import com.android.vending.billing.PurchaseActivity;
import com.pridelor.commonlib.Engine;
import com.pridelor.game.AppActivity;
import com.pridelor.game.AppActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@RunWith(AndroidHost.class)
public class PaymentTest {
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() {
        // Entries are separated by semicolons as sku:type:price. With the property cleared, init
        // reports the billing service unavailable, as initWithStoreUnreachableFails shows.
        System.setProperty("billing.catalogue", "gem:inapp:$0.99;vip:subs:$4.99");
        // Store answers stay unpaid unless a test sets this to true, which the paid tests do only
        // after init.
        ReflectionHelpers.setStaticField(PlayBillingService.class, "paid", false);
        ReflectionHelpers.setStaticField(PridelorCocosPayment.class, "purchasing", false);
        Engine.calls.clear();
        // Launching comes last because the activity sets up the plugins as it starts, and they
        // must see the reset state.
        game = AppActivityTest.launch();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so a catalogue left set would reach tests
        // outside this class.
        System.clearProperty("billing.catalogue");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        // nope is not in the catalogue, so init prices gem and vip and names nope as an unknown
        // sku.
        PridelorCocosPayment.init("game", new Object[]{"gem", "vip", "nope"}, true);
        idle();
    }

    private void answerStore() {
        // Takes the pending store request; if none was started this is null and the helper throws.
        Intent request = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        ShadowActivity store = shadowOf(Robolectric.buildActivity(PurchaseActivity.class, request).setup().get());
        // Hands the store's result to the game as if the store had finished, then flushes the
        // plugin's reply.
        shadowOf(game.get()).receiveResult(request, store.getResultCode(), store.getResultIntent());
        idle();
    }

    private String signed(String receipt) {
        // Computes the signature the store gives a receipt, for comparison with the one the
        // purchase callback reports.
        return PlayBillingService.connect(game.get()).sign(receipt);
    }

    private static String field(String receipt, String name) throws Exception {
        return new JSONObject(receipt).getString(name);
    }

    @Test
    public void initConnectsAndReportsPricesWithUnknownSkusThenDebugLogsFollowTheSwitch() {
        init();
        assertEquals(List.of(List.of(true, "")), Engine.calls("nativeOnInit"));
        assertEquals(List.of(List.of(Map.of("gem", "$0.99", "vip", "$4.99"), "Unknown skus: nope")),
                Engine.calls("nativeOnPricesUpdated"));
        PridelorCocosPayment.enableDebugLogging(false);
        // With debug logging off this consume leaves no message under the PaymentPlugin tag; only
        // the later one appears.
        PridelorCocosPayment.consume("gem");
        PridelorCocosPayment.enableDebugLogging(true);
        PridelorCocosPayment.consume("vip");
        assertEquals(List.of("consume vip false"), logged("PaymentPlugin"));
    }

    @Test
    public void initWithStoreUnreachableFails() {
        System.clearProperty("billing.catalogue");
        init();
        assertEquals(List.of(List.of(false, "Billing service unavailable on device")), Engine.calls("nativeOnInit"));
        assertTrue(Engine.calls("nativeOnPricesUpdated").isEmpty());
    }

    @Test
    public void buyUnpaidIsNotPaidSecondBuyInFlightOnlyLogsUnknownSkuFails() {
        init();
        PridelorCocosPayment.buy("p1", "gem");
        PridelorCocosPayment.buy("p2", "gem");
        PridelorCocosPayment.subscribe("p3", "vip", false);
        // The second buy, made while p1 is still at the store, and the subscribe are each logged
        // as an error under PluginPayment and never reach nativeOnProductPurchased.
        assertEquals(2, ShadowLog.getLogsForTag("PluginPayment").stream().filter(l -> l.type == Log.ERROR).count());
        answerStore();
        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
        // An unknown sku still goes to the store, and the failure comes back in its answer as Item
        // unavailable.
        PridelorCocosPayment.buy("p4", "nope");
        answerStore();
        assertEquals(List.of(List.of("p1", "gem", STATE_NOT_PAID, "", "", "Payment not completed"),
                        List.of("p4", "nope", STATE_FAILED, "", "", "Item unavailable: nope")),
                Engine.calls("nativeOnProductPurchased"));
    }

    @Test
    public void buyPaidGivesStoreReceiptThenConsumeUsesItUpOnce() throws Exception {
        init();
        ReflectionHelpers.setStaticField(PlayBillingService.class, "paid", true);
        PridelorCocosPayment.buy("p1", "gem");
        answerStore();
        // The arguments are purchase id, sku, state, signature, receipt and an error, which is
        // null on success.
        List<Object> bought = Engine.calls("nativeOnProductPurchased").get(0);
        String receipt = (String) bought.get(4);
        assertEquals(List.of("p1", "gem", STATE_SUCCESS, signed(receipt), receipt), bought.subList(0, 5));
        assertNull(bought.get(5));
        // The receipt's payload is the first argument given to init.
        assertEquals("game", field(receipt, "developerPayload"));

        PridelorCocosPayment.consume("gem");
        // The second consume fails because the first has already used up the owned gem.
        PridelorCocosPayment.consume("gem");
        idle();
        assertEquals(List.of(List.of("gem", STATE_SUCCESS), List.of("gem", STATE_FAILED)),
                Engine.calls("nativeOnProductConsumed"));
    }

    @Test
    public void subscribePaidThenRestoreReportsEachOwnedItemOnce() throws Exception {
        init();
        ReflectionHelpers.setStaticField(PlayBillingService.class, "paid", true);
        PridelorCocosPayment.buy("p1", "gem");
        answerStore();
        PridelorCocosPayment.subscribe("p2", "vip", false);
        answerStore();
        List<Object> sub = Engine.calls("nativeOnSubscriptionPurchased").get(0);
        String receipt = (String) sub.get(4);
        assertEquals(List.of("p2", "vip", STATE_SUCCESS, signed(receipt), receipt), sub.subList(0, 5));
        // A subscription's payload adds a colon and the purchase id to the init argument.
        assertEquals("game:p2", field(receipt, "developerPayload"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));
        PridelorCocosPayment.restore();
        idle();
        List<List<Object>> restored = new ArrayList<>(Engine.calls("nativeOnRestored"));
        // Restored entries are sorted by their string form so the check does not depend on the
        // order they arrive in.
        restored.sort(Comparator.comparing(Object::toString));
        // The gem bought first was never consumed, so it is still owned and must come back with
        // its original receipt and order id.
        String gem = (String) Engine.calls("nativeOnProductPurchased").get(0).get(4);
        assertEquals(List.of(List.of("gem", field(gem, "orderId"), gem, ITEM_PRODUCT, 3),
                List.of("vip", field(receipt, "orderId"), receipt, ITEM_SUBSCRIPTION, 3)), restored);
    }

    @Test
    public void unsubscribeOpensStorePageAndDestroyClosesStore() {
        init();
        PridelorCocosPayment.unsubscribe();
        // unsubscribe opens a VIEW page rather than a store request, with the app's package as a
        // query parameter.
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.pridelor.game", page.getData().getQueryParameter("package"));

        // Destroying the game closes the store connection, so a later buy fails at once without
        // opening anything.
        game.pause().stop().destroy();
        PridelorCocosPayment.buy("p1", "gem");
        idle();
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertEquals(List.of(List.of("p1", "gem", STATE_FAILED, "", "", "Store not connected")),
                Engine.calls("nativeOnProductPurchased"));
    }
}

/*
 * Tests Google Play payments after a guest login made before each test: Unity-style commands go to
 * a Host, and the output is checked for server ("ams:"), billing and AppsFlyer lines. The saved
 * order list in shared preferences must be empty once each flow ends. Purchases are unpaid unless
 * a test calls BillingClient.payNextPurchase first.
 */
package com.calvonia.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.calvonia.mars.ui.pay.PreferencesUtils;
import com.fenvatia.game.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Google Play payment through the billing stand-in, which answers unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A payment request whose yuan of 6 is sent to the server as a fee of 600, while iosproductId
     * wss_6 is the product launched in billing.
     */
    private static final String PAY = "HandRequest {\"aid\":\"1001\",\"serverid\":\"s1\",\"pid\":\"p1\",\"productId\":\"g\","
            + "\"productName\":\"Gems\",\"yuan\":\"6\",\"playername\":\"Hero\",\"playerlvl\":3,\"iosproductId\":\"wss_6\"}";
    private final Host host = new Host();

    @Before
    public void startAndLogIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        host.start();
        // A full guest login gives the payments a uid.
        host.run("LoadingComple", "tap p010_btn_guest", "tap btn_p005_cut", "tap btn_p004_continueLogin");
    }

    private static String orders() {
        // Returns "" when no list was ever saved and "[]" once every recorded order has been
        // removed.
        return MarsSDK.mContextSp.getString("orderlist", "");
    }

    @Test
    public void pricesComeFromTheStore() throws Exception {
        String out = host.run("QueryPayPrice");
        // The store price for wss_6 comes back inside escaped table text in the payprice event.
        assertTrue(out, out.contains("{\"eventName\":\"payprice\",\"code\":\"success\",\"datas\":\"{ [\\\"wss_6\\\"] = \\\"US$0.99\\\","));
        // The price query also fills mmPriceList, keyed by product id.
        assertEquals("99.99", MarsSDK.mmPriceList.get("wss_648"));
    }

    @Test
    public void unpaidOrderIsRecordedThenRemovedAndBadRequestsSendNothing() throws Exception {
        String out = host.run(PAY);
        assertTrue(out, out.matches("(?s).*ams: /preorder uid \\d+ pid p1 fee 600 -> 0 AMS\\d+.*"));
        assertTrue(out, out.contains("billing: launch wss_6 -> unpaid (USER_CANCELED)"));
        assertEquals("[]", orders());
        // A fractional yuan and a missing pid are both rejected before any preorder or billing
        // launch.
        out = host.run(PAY.replace("\"yuan\":\"6\"", "\"yuan\":\"0.99\""), PAY.replace("\"pid\":\"p1\",", ""));
        assertFalse(out, out.contains("preorder"));
        assertFalse(out, out.contains("billing"));
    }

    @Test
    public void paidOrderIsConsumedTrackedCheckedAndRemoved() throws Exception {
        // Prices are queried first; the purchase event's revenue of 0.99 USD matches the store
        // price, not the yuan of 6.
        host.run("QueryPayPrice");
        BillingClient.payNextPurchase();
        String out = host.run(PAY);
        // Pulls the purchase token out of the billing line to check that the same token is
        // consumed.
        String token = out.replaceAll("(?s).*billing: launch wss_6 -> paid token=(\\S+).*", "$1");
        assertTrue(out, out.contains("billing: consume " + token + " -> OK"));
        assertTrue(out, out.contains("appsflyer: event af_purchase {af_currency=USD, af_revenue=0.99}"));
        assertTrue(out, out.matches("(?s).*ams: /paycheck AMS\\d+ product wss_6 -> 0.*"));
        assertEquals("[]", orders());
    }

    @Test
    public void ordersLeftByACrashAreConsumedCheckedAndRemoved() throws Exception {
        host.run(PAY, PAY);
        // A paid purchase that the crash left unconsumed in the store.
        List<Purchase> bought = new ArrayList<>();
        // A separate billing client on the game activity collects the purchase into the list
        // without the SDK seeing it.
        BillingClient store = BillingClient.newBuilder(host.game()).setListener((r, p) -> bought.addAll(p)).build();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(Collections.singletonList("wss_6")).build(), (r, details) -> {
                    BillingClient.payNextPurchase();
                    store.launchBillingFlow(host.game(), BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                });
        // Runs the pending asynchronous billing work so the purchase list is filled before it is
        // read.
        host.settle();
        String token = bought.get(0).getPurchaseToken();
        // Writes two order records: AMS1 already consumed, and AMS2 paid with the real token but
        // never consumed.
        PreferencesUtils.init("AMS1", "wss_6");
        PreferencesUtils.updateOrder("AMS1", "consumed-token", PreferencesUtils.OrderStatus.consumed, "");
        PreferencesUtils.init("AMS2", "wss_6");
        PreferencesUtils.updateOrder("AMS2", token, PreferencesUtils.OrderStatus.paid, "");
        // A role report starts recovery: the paid AMS2 purchase is consumed, both orders are
        // checked with the server and the list is emptied.
        String out = host.run("ReportRoleInfo {\"aid\":\"1\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"remainCoin\":\"0\",\"roleCtiem\":\"0\",\"reportType\":\"5\"}");
        assertTrue(out, out.contains("billing: consume " + token + " -> OK"));
        assertTrue(out, out.contains("ams: /paycheck AMS1 product wss_6 -> 0"));
        assertTrue(out, out.contains("ams: /paycheck AMS2 product wss_6 -> 0"));
        assertEquals("[]", orders());
    }
}

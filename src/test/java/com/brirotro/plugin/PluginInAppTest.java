/*
 * Tests PluginInApp against StoreStock, the list of stocked, paid and owned products, which is
 * emptied before and after each test. Init reports PriceInfo for the requested codes that the
 * store sells, plus a PurchaseF with errorCode 0. Purchase reports PurchaseF with an error code.
 * For a paid product it reports PurchaseS, and the product is no longer owned afterwards.
 */
package com.brirotro.plugin;

import static org.junit.Assert.*;

import android.content.Intent;

import com.brirotro.PluginTest;
import com.evvolia.google.StoreStock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluginInAppTest extends PluginTest {
    @Before
    @After
    public void emptyStore() {
        StoreStock.clear();
    }

    void init() {
        // Asks for gem_100 and gem_500 only, so stock of any other code stays out of PriceInfo.
        call("PluginInApp", "init", "'Param':{'GameID':'g','GameType':'0','InAppCode':['gem_100','gem_500'],'Debug':true}");
    }

    void purchase(String code) {
        call("PluginInApp", "Purchase", "'Param':{'Code':'" + code + "'}");
    }

    @Test
    public void initReportsNoPricesFromTheEmptyStore() throws Exception {
        init();
        assertEquals("[PriceInfo, PurchaseF]", resultKeys().toString());
        // With nothing stocked, PriceInfo is empty and the PurchaseF sent at init carries
        // errorCode 0 and an empty message.
        assertEquals(0, last("PriceInfo").getJSONArray("InAppDataInfo").length());
        assertEquals("{\"CallFunctionKey\":\"PurchaseF\",\"errorCode\":0,\"strErrorMessage\":\"\"}", last("PurchaseF").toString());
    }

    @Test
    public void initReportsThePricesOfStockedProducts() throws Exception {
        StoreStock.sell("gem_500", "$4.99");
        StoreStock.sell("other", "$1");
        init();
        JSONArray info = last("PriceInfo").getJSONArray("InAppDataInfo");
        // Only gem_500 is reported: "other" is stocked but was never asked for.
        assertEquals(1, info.length());
        JSONObject gem = info.getJSONObject(0);
        assertEquals("gem_500 $4.99 gem_500 title gem_500 desc gem_500 inapp", gem.get("InAppCode") + " " + gem.get("STRPrice")
                + " " + gem.get("Title") + " " + gem.get("Desc") + " " + gem.get("Sku") + " " + gem.get("Type"));
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        StoreStock.sell("gem_100", "$0.99");
        init();
        purchase("gem_100");
        // A stocked but unpaid product fails with errorCode 1 and an unknown code with 4; neither
        // produces a PurchaseS.
        assertEquals(1, last("PurchaseF").getInt("errorCode"));
        purchase("nothing");
        assertEquals(4, last("PurchaseF").getInt("errorCode"));
        assertNull(last("PurchaseS"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        StoreStock.sell("gem_100", "$0.99");
        StoreStock.pay("gem_100", "GPA.1");
        init();
        purchase("gem_100");
        // PurchaseS can come after the call returns, so the test waits for it.
        JSONObject s = await("PurchaseS");
        assertEquals("gem_100 gem_100 GPA.1 0", s.get("PurchaseCode") + " " + s.get("Sku") + " " + s.get("OrderID") + " " + s.get("errorCode"));
        assertFalse(StoreStock.owned("gem_100"));
    }

    @Test
    public void purchaseBeforeSetupEndsSetsUpItsOwnHelper() throws Exception {
        StoreStock.pay("gem_100", "GPA.2");
        // Init asks for no codes and is sent without waiting, so Purchase arrives before setup has
        // ended; the purchase must still succeed.
        com.brirotro.pluginmgr.PluginManager.ReceiveMessageProcess(json("PluginInApp", "init", "'Param':{'InAppCode':[]}"));
        purchase("gem_100");
        assertEquals("GPA.2", await("PurchaseS").get("OrderID"));
    }

    @Test
    public void purchasesUpdatedConsumesAPendingPurchase() throws Exception {
        init();
        StoreStock.own("gem_500", "GPA.3");
        // A product owned after init is picked up through the PURCHASES_UPDATED broadcast,
        // reported with an empty PurchaseCode, and consumed.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        JSONObject s = last("PurchaseS");
        assertEquals("gem_500 GPA.3 ", s.get("Sku") + " " + s.get("OrderID") + " " + s.get("PurchaseCode"));
        assertFalse(StoreStock.owned("gem_500"));
    }
}

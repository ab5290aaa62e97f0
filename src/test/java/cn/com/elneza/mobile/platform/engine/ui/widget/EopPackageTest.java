/*
 * Opens the operator package 1010 from a fresh install with an empty eop_url table. The agent's
 * order address is built from a partner id and the agent's purse id. The test checks that this
 * address is shown on the script page and stored in eop_url under that appid.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.activity.AppsLayoutActivity;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

/** An operator package (operatorId 4.0, 1010): its cell asks the EOP index (200200/3) for the order address first. */
@RunWith(RobolectricTestRunner.class)
public class EopPackageTest extends AppTestBase {

    @Before
    public void noPackages() {
        CellLayoutTest.removePackages();
        // Clearing eop_url makes the cell ask the index again instead of reading an address saved
        // by an earlier run.
        DataStoreManager.getInstance().execSql(null, "delete from eop_url");
    }

    @Test
    public void theOperatorPackageOpensWithTheOrderAddressTheIndexNamed() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        CellLayoutTest.download(menu, "1010");
        CellLayoutTest.tap(CellLayoutTest.cell(menu, "1010"));
        // The screen starts only after the index replies, so the test waits for the start instead
        // of reading it at once.
        Activity page = waitForStart(menu);
        assertEquals(AppsLayoutActivity.class, page.getClass());
        page.onWindowFocusChanged(true);
        settle();
        // The expected address ends with the purse id the server holds for this agent, so it
        // differs for each seeded user.
        String address = "http://127.0.0.1:18686/mobile/eop/order?partner_id=P1010&agent_id=" + server.store().findUser("13800138000").purseId;
        assertNotNull(CellLayoutTest.text(page, "下单地址：" + address));
        // The stored row's EOP_URL column must equal the shown address exactly.
        assertEquals(address, DataStoreManager.getInstance().selectSql("select * from eop_url where appid='1010'").get(0).get("EOP_URL"));
    }
}

package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

/** Password login: a new device passes the SMS check of sendSMSView and ends on the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginOnANewDeviceEndsOnTheMainMenu() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        assertEquals(MainMenuActivity.class, menu.getClass());
        assertEquals("0", DataStoreManager.getInstance().getDataFromPerference("usertype", ""));
        // the SMS check bound this device to the account
        assertTrue(!server.store().findUser("13800138000").devices.isEmpty());
    }
}

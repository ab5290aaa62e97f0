/*
 * Logs in as staff from the login screen using the agent phone 13800138000 and staff number 0001.
 * The SMS code is issued to a different phone, 13900139000, so the test waits for and types that
 * phone's code. Login must start the main menu and save the staff number under the "employeeUser"
 * preference.
 */
package cn.brivavex.e.store.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;

/** Staff login from the login screen: agent phone, staff number and the code sent to the staff's phone. */
@RunWith(RobolectricTestRunner.class)
public class StaffLoginTest extends AppTestBase {

    @Test
    public void staffLogsInWithTheCodeSentToTheirPhone() throws Exception {
        registerService();
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.toStaffLogin).performClick();
        Activity staff = followStart(login);
        assertEquals(StaffLoginActivity.class, staff.getClass());
        ((EditText) staff.findViewById(R.id.staff_phoneNum)).setText("13800138000");
        ((EditText) staff.findViewById(R.id.staff_number)).setText("0001");
        staff.findViewById(R.id.user_detail_phone_yzmbtn).performClick();
        // The code goes to 13900139000, not to the agent phone typed above, so both the wait and
        // the typed code use that number.
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().issuedCode("13900139000") != null;
            }
        });
        ((EditText) staff.findViewById(R.id.user_detail_phone_codeEt)).setText(server.store().issuedCode("13900139000"));
        staff.findViewById(R.id.login).performClick();
        Activity menu = waitForStart(staff);
        assertEquals(MainMenuActivity.class, menu.getClass());
        // The staff number is read back from the preferences with "" as the default, so a missing
        // entry fails the comparison.
        assertEquals("0001", DataStoreManager.getInstance().getDataFromPerference("employeeUser", ""));
    }
}

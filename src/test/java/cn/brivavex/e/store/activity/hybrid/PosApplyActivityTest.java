package cn.brivavex.e.store.activity.hybrid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveInputInfo;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiving;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import standin.Store;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveAlreadySendGoods;

/** The ePOS cell: 301001/1 routes by the reader order's state. */
@RunWith(RobolectricTestRunner.class)
public class PosApplyActivityTest extends AppTestBase {

    @Test
    public void aShippedReaderOpensTheActivation() throws Exception {
        registerService();
        standIn();
        installed("1105", PosApplyActivity.class);
        final Activity apply = launch(PosApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), PosApplyActivity.class)
                .putExtra("appid", "1105").putExtra("partner_id", "").putExtra("biz_id", ""));
        final Activity[] next = new Activity[1];
        runUntil(10000, new Condition() {
            public boolean met() {
                try {
                    next[0] = followStart(apply);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return next[0] != null;
            }
        });
        assertEquals(EPosActiveAlreadySendGoods.class, next[0].getClass());
        // the user goes to activate: the reader is found, connected, checked, signed in and loaded
        next[0].findViewById(R.id.epos_status_already_active_btn).performClick();
        top(EPosActiving.class);
        final Activity activing = followStart(next[0]);
        assertEquals(EPosActiving.class, activing.getClass());
        runUntil(300, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCenter).performClick();
        activing.findViewById(R.id.btn_scan).performClick();
        BluetoothDevice reader = ShadowBluetoothDevice.newInstance("8C:DE:52:49:95:15");
        shadowOf(reader).setName("M35-012345");
        activing.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        runUntil(300, null);
        ListView devices = (ListView) activing.findViewById(R.id.listdevices);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        final Activity[] info = new Activity[1];
        runUntil(15000, new Condition() {
            public boolean met() {
                try {
                    info[0] = followStart(activing);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return info[0] != null;
            }
        });
        assertEquals(EPosActiveInputInfo.class, info[0].getClass());
        Store.Epos epos = server.store().epos(server.store().findUser("13800138000"));
        assertEquals("8C:DE:52:49:95:15", epos.order.get("blue_tooth_mac"));
        assertEquals(32, epos.pinKey.length());
    }

    /** The cell's package as the grid installs it: its manifest names the native screen. */
    static void installed(String appid, Class<?> screen) throws Exception {
        java.io.File f = new java.io.File(FileSetting.getInstance().getManifest(appid));
        f.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><manifest><name>" + appid + "</name><version>1.0</version>"
                + "<appType>nativeLocal</appType><partner_id>P" + appid + "</partner_id><biz_id>B" + appid
                + "</biz_id><locat_activity>" + screen.getName() + "</locat_activity></manifest>";
        java.io.FileOutputStream out = new java.io.FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }

    /** The screen about to start is the top of the running task, as Android reports it (the app's dialogs look there). */
    static void top(Class<? extends Activity> screen) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    static void standIn() {
        standin.Store.Session s = server.store().newSession(server.store().findUser("13800138000"), null);
        cn.com.elneza.mobile.platform.engine.script.settings.AppsSettingManager.getInstance().initSettings(RuntimeEnvironment.getApplication());
        DataStoreManager.getInstance().setSharedPreference("sessionId", s.id);
        FileSetting.getInstance().init(RuntimeEnvironment.getApplication());
    }
}

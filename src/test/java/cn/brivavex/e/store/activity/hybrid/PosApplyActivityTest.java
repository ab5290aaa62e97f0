package cn.brivavex.e.store.activity.hybrid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivavex.e.store.AppTestBase;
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

    static void standIn() {
        standin.Store.Session s = server.store().newSession(server.store().findUser("13800138000"), null);
        cn.com.elneza.mobile.platform.engine.script.settings.AppsSettingManager.getInstance().initSettings(RuntimeEnvironment.getApplication());
        DataStoreManager.getInstance().setSharedPreference("sessionId", s.id);
        FileSetting.getInstance().init(RuntimeEnvironment.getApplication());
    }
}

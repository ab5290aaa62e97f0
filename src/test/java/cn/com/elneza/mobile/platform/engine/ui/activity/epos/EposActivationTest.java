/*
 * Walks the reader-activation steps that follow binding: the shop form with its area, business
 * type and four photos, then the agent's signature. Every test starts with the agent's reader
 * record dropped from the store, and reaches the screens through the cell helpers shared with the
 * other reader tests. After each step the store's reader record is read back: shop fields, picture
 * addresses and the status string. The static helpers pick from popup lists and stand in for a
 * screen started for a result, by launching the recorded intent and handing the result back to its
 * parent.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealNameTest;
import standin.Store;

/** Activation after the reader is bound: the shop's information with its pictures, then the agent's signature. */
@RunWith(RobolectricTestRunner.class)
public class EposActivationTest extends AppTestBase {

    /**
     * Stored picture addresses start with this prefix; what follows it is the key of the uploaded
     * image in the store's images.
     */
    static final String PICTURES = "http://127.0.0.1:18686/image/download?imgid=";

    @Before
    public void seeded() {
        // Each test starts from the agent's reader state as the store seeds it, with its reader
        // record dropped.
        server.store().dropEpos(server.store().findUser("13800138000"));
    }

    @Test
    public void theShopIsAppliedWithItsPictures() throws Exception {
        Activity info = shopForm();
        RealNameTest.takePhoto(info, info.findViewById(R.id.epos_inputinfo_front_image), "身份证正面照片上传成功");
        RealNameTest.takePhoto(info, info.findViewById(R.id.epos_inputinfo_back_image), "身份证反面照片上传成功");
        RealNameTest.takePhoto(info, info.findViewById(R.id.epos_inputinfo_shop_head_image), "店面门头照片上传成功");
        RealNameTest.takePhoto(info, info.findViewById(R.id.epos_inputinfo_shop_inner_image), "店面内景照片上传成功");
        info.findViewById(R.id.epos_inputinfo_submit_btn).performClick();
        // After the submit, the next screen started has to be the signature step.
        Activity sign = RealNameTest.next(info);
        assertEquals(EPosActiveSign.class, sign.getClass());
        Store.Epos e = EposTest.epos();
        assertEquals("四季便利店", e.shop.get("shop_name"));
        assertEquals("超市便利店", e.shop.get("busi_type"));
        assertEquals("110000", e.shop.get("province_id"));
        assertEquals("WAIT_AUDIT", e.shop.get("status"));
        // Submitting the shop moves the reader record's status string to "14", the same value the
        // signature test starts from.
        assertEquals("14", e.status);
        assertTrue(e.shop.get("pic_shop_face").startsWith(PICTURES));
        // The part after the prefix must be a key of an image the store actually received.
        assertTrue(server.store().images.containsKey(e.shop.get("pic_identity_back").substring(PICTURES.length())));
    }

    @Test
    public void theShopIsNotSentWithoutItsPictures() throws Exception {
        Activity info = shopForm();
        RealNameTest.takePhoto(info, info.findViewById(R.id.epos_inputinfo_front_image), "身份证正面照片上传成功");
        info.findViewById(R.id.epos_inputinfo_submit_btn).performClick();
        // With only the front photo taken, the form stops at the missing back photo, and nothing
        // reaches the store: no shop name, and status still "13".
        assertEquals("请上传身份证背面照片", ShadowToast.getTextOfLatestToast());
        assertNull(EposTest.epos().shop.get("shop_name"));
        assertEquals("13", EposTest.epos().status);
    }

    @Test
    public void theActivationIsFinishedWithTheSignature() throws Exception {
        Store.Epos e = EposTest.epos();
        // The store is put straight into the state a submitted shop leaves it in, so the cell
        // opens at the signature step.
        e.status = "14";
        e.order.put("blue_tooth_mac", EposTest.READER_MAC);
        e.shop.put("shop_name", "四季便利店");
        e.shop.put("status", "WAIT_AUDIT");
        Activity step = EposTest.openCell();
        assertEquals(EPosActiveSign.class, step.getClass());
        step.findViewById(R.id.epos_sign_input_btn).performClick();
        Activity pad = followStart(step);
        settle();
        EposTest.sign((ViewGroup) pad.findViewById(R.id.tablet_view));
        pad.findViewById(R.id.epos_input_sign_submit_btn).performClick();
        // Submitting the pad starts an intermediate screen, which in turn starts the finish
        // screen, so two starts are followed.
        Activity empty = followStart(pad);
        Activity finish = waitForStart(empty);
        assertEquals(EPosActiveFinish.class, finish.getClass());
        // The signature moves the status from "14" to "15" and stores the signed image under the
        // pictures prefix.
        assertEquals("15", e.status);
        assertTrue(e.order.get("pic_customer_sign").startsWith(PICTURES));
    }

    /** From the cell: the reader connected, the shop's form filled in (area and business type picked). */
    private static Activity shopForm() throws Exception {
        // The cell shows the reader's status screen; its already-active button leads through
        // connecting the reader to the shop form.
        Activity sent = EposTest.openCell();
        sent.findViewById(R.id.epos_status_already_active_btn).performClick();
        Activity info = waitForStart(EposTest.connectReader(sent));
        assertEquals(EPosActiveInputInfo.class, info.getClass());
        ((EditText) info.findViewById(R.id.epos_inputinfo_shop_name_et)).setText("四季便利店");
        ((EditText) info.findViewById(R.id.epos_inputinfo_addr_et)).setText("长安街1号");
        ((EditText) info.findViewById(R.id.epos_inputinfo_phonenum_et)).setText("13900001111");
        info.findViewById(R.id.epos_inputinfo_select_area_tv).performClick();
        Activity area = forResult(info);
        settle();
        // The first province and then the first city are picked, each from the popup list its
        // field opens.
        pick(area, R.id.tv_province_choice, 0);
        pick(area, R.id.tv_city_choice, 0);
        area.findViewById(R.id.btn_address_affirm).performClick();
        giveBack(info, area);
        info.findViewById(R.id.epos_inputinfo_select_type_tv).performClick();
        Activity type = forResult(info);
        ((ListView) type.findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
        // Position 1 of the type list is expected to give 超市便利店, which the form field shows once
        // the result is handed back.
        giveBack(info, type);
        assertEquals("超市便利店", ((TextView) info.findViewById(R.id.epos_inputinfo_select_type_tv)).getText().toString());
        return info;
    }

    static void pick(Activity screen, int field, int position) throws Exception {
        screen.findViewById(field).performClick();
        // The field opens a popup whose content view is itself the ListView, so the row is clicked
        // on it directly.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rows.performItemClick(null, position, position);
        settle();
    }

    @SuppressWarnings("unchecked")
    static Activity forResult(Activity from) throws Exception {
        // The start is also queued among the plain started activities, so it is taken off there
        // too; otherwise the next followStart or waitForStart on this screen would return it
        // again.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        // The child screen is launched from the recorded intent's class name, so the started
        // screen is the real one with its real extras.
        Activity a = launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        settle();
        return a;
    }

    static void giveBack(Activity parent, Activity child) {
        // The child's intent is copied and passed as the request, so the parent's pending request
        // for it receives the child's result code and data.
        shadowOf(parent).receiveResult(new Intent(child.getIntent()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}

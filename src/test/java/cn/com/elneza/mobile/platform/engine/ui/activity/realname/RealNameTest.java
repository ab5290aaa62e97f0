/*
 * Covers the real-name and entity certification flows, each for an agent newAgent creates for that
 * test alone. Each test opens the account tab with accountTab, taps a certification entry and
 * follows each started screen with next. Photos go through takePhoto, which answers the camera
 * intent with a JPEG written to the path the app asked for. Pickers go through forResult and
 * giveBack, which launch a for-result child and hand its result back to the parent by hand. After
 * submission the status screen and the server's store are both checked.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import standin.Store;

/** Real-name and entity certification, opened from the account tab of a signed-in agent. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends AppTestBase {
    /** Each test has an agent of its own: the stand-in keeps its state across the class. */
    private final String PHONE = newAgent();

    @Test
    public void aPersonAppliesAndSeesTheReview() throws Exception {
        Activity menu = accountTab(PHONE);
        menu.findViewById(R.id.realname_certify_ll).performClick();
        Activity apply = next(menu);
        assertEquals(ApplyReamNameActivity.class, apply.getClass());
        // This ID number and the one in anInvalidIdNumberIsNotSent differ only in their last
        // character. This one passes the app's check.
        fillPerson(apply, "11010519491231002X");
        apply.findViewById(R.id.apply_real_name_input_submit_button).performClick();
        Activity state = next(apply);
        assertEquals(RealnameCertifyState.class, state.getClass());
        assertEquals("实名认证审核中", text(state, R.id.certify_status));
        assertEquals("11010519491231002X", text(state, R.id.id_card));
        Store.User u = server.store().findUser(PHONE);
        assertEquals("1", u.realNameStatus);
        assertEquals("李四", server.store().certification(u).get("name"));
    }

    @Test
    public void anInvalidIdNumberIsNotSent() throws Exception {
        Activity menu = accountTab(PHONE);
        menu.findViewById(R.id.realname_certify_ll).performClick();
        Activity apply = next(menu);
        fillPerson(apply, "110105194912310021");
        apply.findViewById(R.id.apply_real_name_input_submit_button).performClick();
        // settle runs anything the click may have queued, so the unchanged status and the missing
        // start are real results, not a race.
        settle();
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertEquals("0", server.store().findUser(PHONE).realNameStatus);
    }

    @Test
    public void aShopAppliesForEntityCertification() throws Exception {
        // the app's location client is a process-wide singleton; the test before left it on its own device
        cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation.getInstance().stop();
        // A last known GPS fix set on the shadow LocationManager gives the entity form a location
        // without a real device.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity menu = accountTab(PHONE);
        menu.findViewById(R.id.realentity_certify_ll).performClick();
        final Activity apply = next(menu);
        assertEquals(ApplyReamEntityActivity.class, apply.getClass());
        ((EditText) apply.findViewById(R.id.real_entity_input_shop_name_edittext)).setText("四季便利店");
        ((EditText) apply.findViewById(R.id.real_entity_input_ems_code_edittext)).setText("100005");

        // The shop address opens a separate screen started for a result. Province, city and
        // district are picked from its popup lists before the detail line is typed.
        apply.findViewById(R.id.real_entity_input_shop_address_textview).performClick();
        final Activity address = forResult(apply);
        // settle lets the address screen load its region lists before the first picker opens.
        settle();
        pick(address, R.id.tv_province_choice, 0);
        pick(address, R.id.tv_city_choice, 0);
        pick(address, R.id.tv_distance_choice, 1);
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("长安街1号");
        address.findViewById(R.id.btn_address_affirm).performClick();
        // Robolectric does not deliver a finished child's result on its own, so giveBack passes it
        // to the form.
        giveBack(apply, address);
        assertEquals("北京市北京市西城区长安街1号", text(apply, R.id.real_entity_input_shop_address_textview));

        apply.findViewById(R.id.eral_entity_select_district_type_arrow_layout).performClick();
        Activity circle = forResult(apply);
        ListView list = (ListView) circle.findViewById(R.id.lv_content);
        // A null view is enough for performItemClick here: it picks position 1 of the circle list,
        // and the assertion on circletypedesc later checks that pick.
        list.performItemClick(null, 1, 1);
        giveBack(apply, circle);
        apply.findViewById(R.id.eral_entity_select_trade_type_arrow_layout).performClick();
        Activity trade = forResult(apply);
        ((ListView) trade.findViewById(R.id.lv_content)).performItemClick(null, 0, 0);
        giveBack(apply, trade);
        assertEquals("便利店", text(apply, R.id.eral_entity_select_trade_type_arrow_text));

        // Entity certification needs only the shop photo. The toast text tells takePhoto which
        // upload to wait for.
        takePhoto(apply, apply.findViewById(R.id.real_entity_shop_pic), "店面照片上传成功");
        apply.findViewById(R.id.apply_real_entity_input_submit_button).performClick();
        Activity state = next(apply);
        assertEquals(RealEntityCertifyState.class, state.getClass());
        assertEquals("实体认证审核中", text(state, R.id.certify_status));
        assertEquals("商业街", text(state, R.id.circletypedesc));
        Store.User u = server.store().findUser(PHONE);
        assertEquals("1", u.entityStatus);
        assertEquals("110102", server.store().certification(u).get("districtid"));
    }

    /**
     * Fills the name and the given ID number, uploads the front, back and hand-held ID photos, and
     * then asserts the submit button is enabled.
     */
    private void fillPerson(Activity apply, String id) throws Exception {
        ((EditText) apply.findViewById(R.id.apply_real_name_input_name_edittext)).setText("李四");
        ((EditText) apply.findViewById(R.id.apply_real_name_input_id_num_edittext)).setText(id);
        takePhoto(apply, apply.findViewById(R.id.apply_real_name_idpic), "身份证正面照片上传成功");
        takePhoto(apply, apply.findViewById(R.id.apply_raal_name_idpicback), "身份证反面照片上传成功");
        takePhoto(apply, apply.findViewById(R.id.apply_raal_name_handpic), "手持身份证照片上传成功");
        assertEquals(true, apply.findViewById(R.id.apply_real_name_input_submit_button).isEnabled());
    }

    /** Taps the picture, takes a photo with the camera the sheet opens, and waits for its upload. */
    public static void takePhoto(Activity screen, View picture, final String uploaded) throws Exception {
        // Tapping the picture opens an action sheet. Its action_sheet_gallery_textview row is
        // tapped, and the start it makes is read as a camera intent that carries EXTRA_OUTPUT.
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_gallery_textview).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // A start for result is also recorded among plain starts, so that queue is drained too;
        // otherwise a later next or followStart would find the camera intent.
        shadowOf(screen).getNextStartedActivity();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 40 JPEG at quality 90 is written to the file path the app put in the intent, so
        // the app finds a real image when the result arrives.
        FileOutputStream file = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // RESULT_OK comes back with no data intent; the camera intent itself is passed as the
        // request it answers.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload is asynchronous, so the latest toast is polled for up to 30 seconds until it
        // shows the expected success text.
        runUntil(30000, new Condition() {
            public boolean met() {
                return uploaded.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(uploaded, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the picker of the given field and chooses the row at position. */
    private static void pick(Activity screen, int field, int position) throws Exception {
        screen.findViewById(field).performClick();
        // The picker is a popup window whose content view is the ListView of choices; the
        // application's latest popup is the one just opened.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rows.performItemClick(null, position, position);
        settle();
    }

    /** The activity started for a result from the screen. */
    @SuppressWarnings("unchecked")
    private static Activity forResult(Activity from) throws Exception {
        // Drains the start from both queues, as takePhoto does, then builds the started class from
        // its component name and launches it with its own intent, because Robolectric never
        // creates the child.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        Activity a = launch((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started);
        settle();
        return a;
    }

    /** Hands the finished child's result back to its parent, as Android does. */
    private static void giveBack(Activity parent, Activity child) {
        // A copy of the child's starting intent is passed as the request, with the child's
        // recorded result code and data intent, for receiveResult to match against the parent's
        // pending request.
        Intent request = new Intent(child.getIntent());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static Activity next(final Activity from) throws Exception {
        // A one-element array lets the anonymous Condition hand back the activity it found.
        final Activity[] a = new Activity[1];
        runUntil(30000, new Condition() {
            public boolean met() {
                try {
                    // Retried until followStart yields an activity or 30 seconds pass, which
                    // leaves time for a server reply to trigger the start. The checked
                    // ClassNotFoundException is rethrown unchecked because met cannot declare it.
                    a[0] = followStart(from);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
                return a[0] != null;
            }
        });
        return a[0];
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A new agent of the stand-in: password a123456, pay password 135790. */
    public static String newAgent() {
        // Formats i as eight zero-padded digits after "137", so every candidate has 11 digits.
        // Counting up from 0, the first number the store lacks is taken.
        int i = 0;
        while (server.store().findUser(String.format("137%08d", i)) != null) {
            i++;
        }
        String phone = String.format("137%08d", i);
        // addUser gets the MD5 of the sign-in password, and the returned user's pay password MD5
        // is set on the same line.
        server.store().addUser(phone, Store.md5("a123456")).payPwdMd5 = Store.md5("135790");
        return phone;
    }

    /** The main menu of the signed-in seeded agent, on its account tab. */
    static Activity accountTab(String phone) throws Exception {
        Activity menu = signIn(phone, "a123456");
        // The account tab is the fourth child of bottomIcon.
        cn.com.elneza.mobile.platform.engine.ui.widget.BottomBarTextView tab =
                (cn.com.elneza.mobile.platform.engine.ui.widget.BottomBarTextView)
                        ((android.view.ViewGroup) menu.findViewById(R.id.bottomIcon)).getChildAt(3);
        tab.performClick();
        // settle lets the tab switch finish before callers tap the tab's rows.
        settle();
        return menu;
    }
}

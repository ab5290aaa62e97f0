/*
 * Tests the screens reached from the more tab. Each is opened by tapping its button on the tab
 * returned by PageMoreViewTest.openMoreTab and followed with followStart. Feedback is checked
 * against the server store's feedbacks list, and the about screen against the app's version name
 * and the dial intent it starts. The help screen's Wi-Fi link is checked against the agreement
 * flag that WifiTreatyActivity writes into DataStoreManager's static memory.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageMoreViewTest;
import standin.Store;

/** The screens the more tab opens: feedback, about, help and the Wi-Fi agreement. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends AppTestBase {

    @Test
    public void feedbackIsStoredForTheAgent() throws Exception {
        Activity menu = PageMoreViewTest.openMoreTab();
        menu.findViewById(R.id.page_more_feedback_btn).performClick();
        Activity feedback = followStart(menu);
        assertEquals(FeedBackActivity.class, feedback.getClass());
        // The count is taken before submitting, so the new record sits at index stored; it is
        // final so the Condition below can read it.
        final int stored = server.store().feedbacks.size();
        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("充值到账慢");
        // Five characters typed leave 195, so the counter counts down from 200, one per character.
        assertEquals("195", ((TextView) feedback.findViewById(R.id.feedback_content_rest)).getText().toString());
        feedback.findViewById(R.id.feedback_sub_button).performClick();
        // The record reaches the store after the click returns, so runUntil polls for up to 30000
        // ms until the list grows.
        runUntil(30000, new Condition() {
            public boolean met() {
                return server.store().feedbacks.size() > stored;
            }
        });
        Store.Record r = server.store().feedbacks.get(stored);
        // The record is kept under the signed-in user with the text in suggestionContent, and the
        // screen has finished after the submit.
        assertEquals("13800138000", r.user);
        assertEquals("充值到账慢", r.fields.get("suggestionContent"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        Activity menu = PageMoreViewTest.openMoreTab();
        menu.findViewById(R.id.page_more_feedback_btn).performClick();
        Activity feedback = followStart(menu);
        int stored = server.store().feedbacks.size();
        // Submitting with the field untouched shows the empty-content toast, keeps the screen open
        // and adds nothing to the store.
        feedback.findViewById(R.id.feedback_sub_button).performClick();
        settle();
        assertEquals(feedback.getString(R.string.str_feedback_edit_content_null), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(stored, server.store().feedbacks.size());
    }

    @Test
    public void aboutShowsTheVersionAndDialsTheHotline() throws Exception {
        Activity menu = PageMoreViewTest.openMoreTab();
        menu.findViewById(R.id.page_more_about_btn).performClick();
        Activity about = followStart(menu);
        assertEquals(AndroidInfoUtils.getVersionName(about), ((TextView) about.findViewById(R.id.about_19e_version)).getText().toString());
        about.findViewById(R.id.about_19e_contact_way_id).performClick();
        // The hotline tap starts an ACTION_DIAL intent, which opens the dialler with the number
        // rather than placing the call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void theWifiAgreementOpenedFromHelpRecordsTheAgreement() throws Exception {
        Activity menu = PageMoreViewTest.openMoreTab();
        menu.findViewById(R.id.page_more_help_btn).performClick();
        Activity help = followStart(menu);
        TextView wifi = (TextView) help.findViewById(R.id.help_wifi_content_text);
        // The Wi-Fi text carries a ClickableSpan; calling its onClick directly does what tapping
        // the link in the text would.
        ClickableSpan[] link = ((Spanned) wifi.getText()).getSpans(0, wifi.length(), ClickableSpan.class);
        link[0].onClick(wifi);
        Activity treaty = followStart(help);
        assertEquals(WifiTreatyActivity.class, treaty.getClass());
        treaty.findViewById(R.id.agree_wifi_treaty_btn).performClick();
        // Agreeing writes "true" under WifiTreatyAgree in the "public" area of static memory and
        // finishes the agreement screen.
        assertEquals("true", DataStoreManager.getInstance().getValueFormStaticMemory("public", "WifiTreatyAgree"));
        assertTrue(treaty.isFinishing());
    }
}

/*
 * Robolectric tests for actions on package script pages, each opened by cell code after signIn,
 * with views found by the numeric ids the pages give them. They cover the contact button's round
 * trip through ContactActivity and the Contacts provider below, the 1011 page filling in its last
 * queried account when reopened, and its help overlay opening and closing.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.ContactActivity;

/** Script pages' contact button (ContactActivity), their db action and dialog, from the packages' cells. */
@RunWith(RobolectricTestRunner.class)
public class ScriptPageActionsTest extends AppTestBase {

    @Before
    public void noPackages() {
        CellLayoutTest.removePackages();
    }

    @Test
    public void theContactButtonPutsTheChosenContactsNumberInThePage() throws Exception {
        // Registers Contacts under the com.android.contacts authority, so the contacts screen's
        // queries reach its one row.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        Activity page = CellLayoutTest.open(signIn("13800138000", "a123456"), "1006");
        // View 5, which later gets the number, must be laid out wider than view 6, the button.
        assertTrue(page.findViewById(5).getWidth() > page.findViewById(6).getWidth());
        page.findViewById(6).performClick();
        Activity contacts = followStart(page);
        assertEquals(ContactActivity.class, contacts.getClass());
        contacts.findViewById(R.id.contacts).performClick();
        ListView list = (ListView) contacts.findViewById(R.id.contacts_call_record_list);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.contacts_call_record_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(true, contacts.isFinishing());
        // Robolectric does not hand back a finished activity's result by itself; receiveResult
        // matches the contacts screen's intent to the page's request and calls its
        // onActivityResult.
        shadowOf(page).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        // The provider's 139 1234 5678 must arrive as 13912345678, with the spaces taken out.
        assertEquals("13912345678", ((TextView) page.findViewById(5).findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void theWaterBillPageRemembersTheLastAccountInItsDatabase() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        final Activity page = CellLayoutTest.open(menu, "1011");
        ((TextView) page.findViewById(3).findViewById(R.id.input)).setText("310100002");
        page.findViewById(4).performClick();
        // Waits, with runUntil's limit of 30000, until the page shows 李秀英, the answer to the
        // account query.
        runUntil(30000, new Condition() {
            public boolean met() {
                return CellLayoutTest.text(page, "李秀英") != null;
            }
        });
        // The page is closed and 1011 is started again from its menu cell, so field 3 can only be
        // filled from what was stored.
        page.finish();
        CellLayoutTest.tap(CellLayoutTest.cell(menu, "1011"));
        Activity again = followStart(menu);
        again.onWindowFocusChanged(true);
        settle();
        assertEquals("310100002", ((TextView) again.findViewById(3).findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void theWaterBillPagesHelpShowsOverThePageAndCloses() throws Exception {
        Activity page = CellLayoutTest.open(signIn("13800138000", "a123456"), "1011");
        page.findViewById(11).performClick();
        settle();
        assertTrue(page.findViewById(21).getGlobalVisibleRect(new android.graphics.Rect()));
        assertNull(page.findViewById(R.id.pwd_manager_check_way_btn1));
        // After view 22 is clicked, the help must be gone from the page's views, not merely
        // hidden.
        page.findViewById(22).performClick();
        assertNull(page.findViewById(21));
    }

    /** The device's contacts as Android's contacts provider answers the phone query. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs exactly as many values as the caller's projection has columns, so this
            // row fits only a four-column projection, taken in order.
            MatrixCursor c = new MatrixCursor(projection);
            // Only paths under /data/phones, as of the phone content URI, get the row; other
            // queries give an empty cursor.
            if (uri.getPath().startsWith("/data/phones")) {
                c.addRow(new Object[] { "李四", "139 1234 5678", "7", "li si" });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

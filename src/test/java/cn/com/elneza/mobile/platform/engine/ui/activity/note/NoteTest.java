/*
 * Drives the notes screen, opened from the signed-in main menu's mail icon, through Robolectric.
 * One test waits for the announcement list to load and taps the row that carries the title text.
 * It then checks the detail screen and that the server's store recorded the announcement as read.
 * The other test seeds a personal message in the store, switches to the messages tab, deletes the
 * message through the long-press dialog and checks the store is left empty. Both find their list
 * with listShowing, by the text it shows rather than by view id, and poll with runUntil because
 * the lists fill asynchronously.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayoutTest;

/** The notes the grid's mail icon opens: announcements listed, one read in full and marked read on the server. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest extends SignedIn {

    @Test
    public void anAnnouncementIsListedReadAndMarked() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.email_iv).performClick();
        final Activity notes = onTop(followStart(menu));
        assertEquals(NoteActivity.class, notes.getClass());
        // The list is filled from the server asynchronously, so this polls for up to 30 seconds
        // until the title text appears anywhere in the window's texts.
        runUntil(30000, new Condition() {
            public boolean met() {
                return texts(notes.getWindow().getDecorView()).contains("欢迎使用");
            }
        });
        ListView list = listShowing(notes.getWindow().getDecorView(), "欢迎使用");
        // Every adapter row is built with getView and searched for the title. A later match
        // overwrites an earlier one, so the last matching row is clicked.
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("欢迎使用")) {
                pos = i;
            }
        }
        // Clicking with the built row view, and with pos as both position and id, fires the list's
        // item listener, which starts the detail screen.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Activity detail = followStart(notes);
        assertEquals(NoteDetailActivity.class, detail.getClass());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("欢迎使用掌铺"));
        // settle lets the read-mark request reach the server before the store is inspected.
        settle();
        assertTrue(server.store().findUser("13800138000").readNotes.contains("A1"));
    }

    @Test
    public void aMessageIsDeletedFromItsLongPressMenu() throws Exception {
        // The message is written straight into the store before sign-in, so the messages tab finds
        // it on its first load.
        standin.Store.Note message = new standin.Store.Note();
        message.id = "M1";
        message.title = "账户提醒";
        message.document = "您的账户已开通。";
        message.date = standin.Store.now();
        server.store().findUser("13800138000").messages.add(message);
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.email_iv).performClick();
        final Activity notes = onTop(followStart(menu));
        // the tab is the title's frame
        ((View) CellLayoutTest.text(notes, "我的消息").getParent()).performClick();
        runUntil(30000, new Condition() {
            public boolean met() {
                return listShowing(notes.getWindow().getDecorView(), "账户提醒") != null;
            }
        });
        ListView list = listShowing(notes.getWindow().getDecorView(), "账户提醒");
        // the list's first row is its pull header
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Removing every "|" from the option row's texts leaves only the option's own text for the
        // comparison.
        assertEquals("删除", texts(options.getAdapter().getView(0, null, options)).replace("|", ""));
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        settle();
        assertTrue(server.store().findUser("13800138000").messages.isEmpty());
    }

    /**
     * Depth-first search of the view tree. It returns the first ListView whose texts contain the
     * string, or null when none does, so callers can use it directly as a wait condition.
     */
    private static ListView listShowing(View v, String text) {
        if (v instanceof ListView && texts(v).contains(text)) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listShowing(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}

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

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.SignedIn;

/** The notes the grid's mail icon opens: announcements listed, one read in full and marked read on the server. */
@RunWith(RobolectricTestRunner.class)
public class NoteTest extends SignedIn {

    @Test
    public void anAnnouncementIsListedReadAndMarked() throws Exception {
        Activity menu = mainMenuSignedIn();
        menu.findViewById(R.id.email_iv).performClick();
        final Activity notes = onTop(followStart(menu));
        assertEquals(NoteActivity.class, notes.getClass());
        runUntil(30000, new Condition() {
            public boolean met() {
                return texts(notes.getWindow().getDecorView()).contains("欢迎使用");
            }
        });
        ListView list = listShowing(notes.getWindow().getDecorView(), "欢迎使用");
        int pos = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains("欢迎使用")) {
                pos = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Activity detail = followStart(notes);
        assertEquals(NoteDetailActivity.class, detail.getClass());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("欢迎使用掌铺"));
        settle();
        assertTrue(server.store().findUser("13800138000").readNotes.contains("A1"));
    }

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

/*
 * Tests gesture passwords by dragging simulated touches over the gesture view. Setting a pattern
 * twice stores its MD5; the verification screen stays open on a wrong pattern and finishes on the
 * right one; switching gestures off in account management asks for the stored pattern and then
 * clears it. draw() turns cell numbers 1 to 9 into touch points on a three-by-three grid centred
 * in the view. Both tests read and write the same DataStoreManager preferences.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivavex.e.store.AppTestBase;
import cn.brivavex.e.store.R;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;

/** Gesture password: set twice on GesturePwdSet as the main menu opens it, then unlock GestureVerification. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest extends AppTestBase {

    @Test
    public void gestureIsSetThenUnlocks() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        Intent intent = new Intent();
        intent.setClass(menu, GesturePwdSet.class);
        intent.putExtra("startFlage", "2");
        Activity set = launch(GesturePwdSet.class, intent);
        draw(set.findViewById(R.id.gesture_view), 1, 2, 3, 6);
        draw(set.findViewById(R.id.gesture_view), 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        DataStoreManager data = DataStoreManager.getInstance();
        // The stored value is the MD5 of the cell digits joined in drawing order, so cells 1, 2,
        // 3, 6 give the MD5 of "1236".
        assertEquals(MD5.getMd5("1236"), data.getDataFromPerference(GestureUtil.GESTURE_PWD, ""));

        Activity check = launch(GestureVerification.class, new Intent(menu, GestureVerification.class));
        // A wrong pattern keeps the screen open and sets the wrong-gesture prompt formatted with
        // 2.
        draw(check.findViewById(R.id.gesture_view), 1, 2, 3, 9);
        assertEquals(String.format(check.getString(R.string.gesture_pwd_wrong), 2),
                ((android.widget.TextView) check.findViewById(R.id.gesture_prompt)).getText().toString());
        assertTrue(!check.isFinishing());
        draw(check.findViewById(R.id.gesture_view), 1, 2, 3, 6);
        assertTrue(check.isFinishing());
    }

    @Test
    public void switchingOffInAccountManageAsksForTheGesture() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        DataStoreManager data = DataStoreManager.getInstance();
        // The pattern 1, 4, 7, 8 is stored as its MD5 and the gesture state is switched on, so the
        // manage screen shows its gesture section.
        data.setSharedPreference(GestureUtil.GESTURE_PWD, MD5.getMd5("1478"));
        data.setSharedPreference(GestureUtil.GESTURE_STATE, true);
        Intent intent = new Intent();
        intent.setClass(menu, cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageGestureActivity.class);
        Activity manage = launch(cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageGestureActivity.class, intent);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.account_manage_gesture_show).getVisibility());
        manage.findViewById(R.id.Layout1).performClick();
        // Advances the main looper by 200 ms so that work posted by the click runs before the
        // started screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Activity check = followStart(manage);
        assertEquals(GestureVerification.class, check.getClass());
        draw(check.findViewById(R.id.gesture_view), 1, 4, 7, 8);
        assertTrue(check.isFinishing());
        // Drawing the stored pattern clears the stored pattern to "" and raises the gesture-closed
        // toast.
        assertEquals("", data.getDataFromPerference(GestureUtil.GESTURE_PWD, ""));
        assertEquals(check.getString(R.string.gesture_pwd_close), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Drags a finger through the given cells (1..9, row by row) of the pad. */
    static void draw(View pad, int... cells) {
        // Cells are squares one third of the shorter side, centred: for a 300 by 450 view the size
        // is 100, and cell 6 (row 1, column 2) lands at x 250, y 75 + 150 = 225.
        float size = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int row = (cells[i] - 1) / 3;
            int col = (cells[i] - 1) % 3;
            float x = (pad.getWidth() - 3 * size) / 2 + size * (col + 0.5f);
            float y = (pad.getHeight() - 3 * size) / 2 + size * (row + 0.5f);
            // All events share time t; the first cell goes down and later cells move, and an up at
            // the last point ends the drag, so a one-cell call sends a down and then an up.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}

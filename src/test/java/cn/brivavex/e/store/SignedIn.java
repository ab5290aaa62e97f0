/*
 * Adds a signed-in start and two walks over the view tree to AppTestBase: one clicks a view by its
 * text, the other gathers the texts a screen shows.
 */
package cn.brivavex.e.store;

import android.app.Activity;

/** Tests of screens that need the seeded agent signed in, with the helpers they share. */
public abstract class SignedIn extends AppTestBase {

    /** The seeded agent signed in as a user does; the main menu it lands on. */
    protected static Activity mainMenuSignedIn() throws Exception {
        Activity menu = signIn("13800138000", "a123456");
        // settle waits until the menu's own requests after sign-in have been answered.
        settle();
        return menu;
    }

    /** Clicks the first visible view under root whose text is the given one. */
    protected static boolean clickText(android.view.View v, String text) {
        // A match needs the exact text and isShown, which is true only when the view and all its
        // ancestors are visible. Children are searched depth first in their order, and a match
        // whose performClick returns false (no listener) doesn't stop the search.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())
                && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the shown views under root, joined. */
    protected static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        // Only this view's own visibility is checked, so an INVISIBLE or GONE group hides its
        // whole subtree. Each text ends with '|', as in "a|b|".
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

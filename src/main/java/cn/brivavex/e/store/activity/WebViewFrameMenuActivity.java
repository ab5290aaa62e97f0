/*
 * Declares an empty class with no fields, methods or supertype.
 */
package cn.brivavex.e.store.activity;

public class WebViewFrameMenuActivity {
}

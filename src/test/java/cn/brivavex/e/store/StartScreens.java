/*
 * Reruns StartTest's test with reached overridden to record each screen. It lays the window out at
 * a fixed 480 by 800 pixels, prints the non-empty shown texts on one line, and writes the drawn
 * window as a PNG named after the activity class. Native graphics mode gives real pixels; a screen
 * class reached twice keeps only its last picture.
 */
package cn.brivavex.e.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app's start as StartTest does, printing the texts of each screen it
 * reaches and saving a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens extends StartTest {

    @Override
    protected void reached(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        View root = screen.getWindow().getDecorView();
        // Measured and laid out here so that draw fills exactly the 480x800 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, and mkdirs does nothing when the folder
        // already exists.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
        try {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void collectTexts(View v, StringBuilder texts) {
        // Unlike SignedIn.texts, this leaves out empty texts and brackets each one, as in " [a]
        // [b]".
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}

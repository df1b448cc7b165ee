/*
 * Starts the app from its launcher, waits until the home service list has items, then lays the
 * window out at 1080x1920. It prints every visible non-empty text in tree order and writes the
 * drawn screen to target/start-screen.png. NATIVE graphics mode makes the canvas draw real pixels
 * into the bitmap.
 */
package com.hs.jmh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (mvn test -Pstart), not a test: starts the server stand-in, runs the app the
 * way a phone does, prints the texts the main screen shows and saves target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp(false);
        RecyclerView services = view(main, R.id.home_list);
        waitUntil(() -> services.getAdapter() != null && services.getAdapter().getItemCount() > 0);
        // Gives the remaining layout and image work 500 ms after the list is filled, before the
        // screen is measured.
        idle(500);
        View screen = main.getWindow().getDecorView();
        // Measures and lays out explicitly at the same size as the bitmap below, so the drawing
        // fills it exactly.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        System.out.println("Main screen shows:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void print(View v) {
        // isShown is false for a view whose ancestor is hidden, so returning here also skips a
        // hidden view's whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so texts print in the order the views appear in the tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}

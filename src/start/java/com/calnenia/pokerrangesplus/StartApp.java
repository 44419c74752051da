/*
 * Starts StandInServer, builds HomeActivity through create, start and resume, and waits until
 * UsersAccountService reports an account id. It then draws the window's decor view into a bitmap
 * and writes it as a PNG. The Config qualifiers fix the screen at 360 by 640 dp at xhdpi, so the
 * image is 720 by 1280 px.
 */
package com.calnenia.pokerrangesplus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.users.UsersAccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the server stand-in, launches HomeActivity under
 * Robolectric, the app's host here, and saves what it shows as target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Runs before the activity is built, so requests made during setup already have a server
        // to reach.
        StandInServer.startShared();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Pumps the main looper until the account id exists, so the screenshot shows the screen
        // after that background work.
        TestSupport.waitFor(new UsersAccountService(home)::isAccountIdCreated);
        View decor = home.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/home.png");
        // Creates target/start if it is missing, because FileOutputStream will not create
        // directories.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; the stream is closed by the try block.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("HomeActivity is showing; screenshot saved to " + file.getAbsolutePath());
    }
}

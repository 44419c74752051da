/*
 * Creates an external share link for a game. On a background thread it renders the table image,
 * draws it onto a black background, writes it as a PNG to the external cache, and then asks the
 * service for a share link. Results come back on the activity's UI thread. A null response calls
 * the error listener and shows a failure dialog. Otherwise the success listener gets the URL built
 * from the response together with the image file.
 */
package com.calnenia.pokerrangesplus.ui.sharehand;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.calnenia.pokerrangesplus.sharehand.ShareHandResponse;
import com.calnenia.pokerrangesplus.sharehand.ShareHandService;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.ui.trainer.renderer.BitmapUtil;
import com.calnenia.pokerrangesplus.ui.trainer.renderer.GtoTrainingGameTableRenderer;
import com.calnenia.pokerrangesplus.ui.util.GenericFailureMessageDialog;
import com.calnenia.pokerrangesplus.util.CloseableUtility;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHandHelper {

    public static void shareHand(final Activity activity,
                                 int width,
                                 int height,
                                 final GtoRangeGame gtoRangeGame,
                                 final OnSuccessfulShareLinkCreatedListener onSuccessListener,
                                 final PokerRangesPlusGeneralListener onErrorListener) {

        // The renderer is built on the calling thread with the given pixel size, but rendering
        // itself happens on the worker thread.
        final GtoTrainingGameTableRenderer gameTableRenderer = new GtoTrainingGameTableRenderer(activity, width, height);

        new Thread() {
            @Override
            public void run() {
                Bitmap defaultTableImage = gameTableRenderer.render(gtoRangeGame).getDefaultTableImage();
                defaultTableImage = new BitmapUtil(activity).drawOnBackgroundColor(defaultTableImage, Color.BLACK);
                // The image is written before the link is requested, so a file may already exist
                // even when link creation then fails.
                final File bitmapFile = writeToFile(defaultTableImage, activity);

                ShareHandService shareHandService = new ShareHandService(activity);

                // Fetch the share link
                final ShareHandResponse shareHandResponse = shareHandService.shareExternalHand(gtoRangeGame);

                if (shareHandResponse == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's error listener runs before the failure dialog is shown.
                            onErrorListener.onEvent();
                            new GenericFailureMessageDialog(activity, "FAILED TO SHARE", "Failed to create an external sharing link for this hand. Please try again.").show();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URL is built from the response on the UI thread, just before it
                            // is handed to the listener along with the possibly null file.
                            String url = shareHandResponse.createUrlString();
                            onSuccessListener.onEvent(url, bitmapFile);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Returns null when external storage is not mounted or the image cannot be written, so the
     * hand is shared as text only. The bitmap is recycled either way, so callers must not use it
     * afterwards.
     */
    private static File writeToFile(Bitmap tableImage, Activity activity) {
        File imageFile = null;

        // PNG is lossless, so Android ignores the quality argument of 100.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tableImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        byte[] byteArray = bytes.toByteArray();
        // The bitmap is recycled only after its bytes are copied into byteArray, which is all that
        // is written below.
        tableImage.recycle();

        String state = Environment.getExternalStorageState();
        // The write is attempted only when external storage is mounted; any other state returns
        // null without writing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = activity.getExternalCacheDir();
            String temporaryStorageFilePath = "/external_sharehand";
            File directory = new File(externalCacheDir, temporaryStorageFilePath);
            // The mkdirs result is ignored. If the directory can't be created, opening the stream
            // throws FileNotFoundException, an IOException that is caught below and yields null.
            directory.mkdirs();
            // A millisecond timestamp in the name gives each share its own file in the cache
            // directory.
            imageFile = new File(directory, "external_share_" + System.currentTimeMillis() + ".png");

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                fos.write(byteArray);
            } catch (IOException ioe) {
                imageFile = null;
            } finally {
                // Runs on both the success and IOException paths, so the stream opened above is
                // released either way.
                CloseableUtility.close(fos);
            }
        }

        return imageFile;
    }
}

package com.calnenia.pokerrangesplus.ui.sharehand;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.broker.RequestFailedCodes;
import com.calnenia.pokerrangesplus.server.ShareHandRoutes;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCreator;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameMoreInfoActivity;
import com.calnenia.pokerrangesplus.ui.trainer.TrainerParentActivity;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.calnenia.pokerrangesplus.TestSupport.next;
import static com.calnenia.pokerrangesplus.TestSupport.playOneHand;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StackRecordingContextImpl.class)
public class ShareHandTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
        // STARTED is static, so without this an earlier test's intents would be read as this
        // test's stack.
        StackRecordingContextImpl.STARTED.clear();
    }

    /** The next intent of the last stack started, in order. */
    static Intent stacked() {
        // Throws IndexOutOfBoundsException when nothing is left, which fails the test.
        return StackRecordingContextImpl.STARTED.remove(0);
    }

    /** Shares the answered hand; returns the chooser's ACTION_SEND intent. */
    static Intent share(GameActivity game) throws Exception {
        game.findViewById(R.id.share_hand_button).performClick();
        // The one-element array lets the lambda keep the intent it found while waitFor polls until
        // next(game) returns one.
        Intent[] chooser = new Intent[1];
        TestSupport.waitFor(() -> (chooser[0] = next(game)) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String link(Intent send) {
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // With no newline, lastIndexOf gives -1 and the whole text is returned; for the text
        // "Look", a newline, then the link, the newline is at index 4 and the substring starts at
        // 5.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    static String handDetails(GameActivity game) {
        game.findViewById(R.id.more_info_button).performClick();
        // Returns the JSON of the hand that the details screen would show, so two games can be
        // compared as the same hand.
        return next(game).getStringExtra("GameMoreInfoActivity.GAME_JSON");
    }

    /**
     * Native graphics give the drawn table image a real bitmap whose width can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlayedHandSharedGivesALinkAndTheTableImageAndTheLinkPlaysTheSameHand() throws Exception {
        // The image is written to external storage, so that storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        GameActivity.startWithQuickstart(hub);
        GameActivity played = playOneHand(next(hub));

        Intent send = share(played);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is served through the app's own FileProvider authority.
        assertEquals(app.getString(R.string.fileprovider_authority), image.getAuthority());
        // The provider's path external_sharehand/ under the external cache: the PNG ShareHandHelper wrote.
        byte[] png = Files.readAllBytes(new File(app.getExternalCacheDir(), image.getPath()).toPath());
        // The shared table image is exactly as wide as the screen.
        assertEquals(played.getResources().getDisplayMetrics().widthPixels, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        String link = link(send);
        assertTrue(link, link.startsWith("https://ranges-service.example/sharehand?i="));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving the link through the package manager checks that the manifest routes it to the
        // receiver screen.
        assertEquals(ReceiveExternalShareHandLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ReceiveExternalShareHandLinkActivity receiver = Robolectric.buildActivity(ReceiveExternalShareHandLinkActivity.class, view).setup().get();
        // The receiver fetches the hand and then finishes, so the wait covers the server round
        // trip.
        TestSupport.waitFor(receiver::isFinishing);
        // The started stack has home at the bottom and the game holding the fetched hand above it.
        assertEquals(HomeActivity.class.getName(), stacked().getComponent().getClassName());
        GameActivity opened = playOneHand(stacked());
        // Both games report the same hand JSON, so the link reproduces exactly the hand that was
        // shared.
        assertEquals(handDetails(played), handDetails(opened));

        // Shared again, the opened hand posts its own JSON and gets a link of its own.
        assertNotEquals(link, link(share(opened)));
    }

    @Test
    public void aLinkToAnUnknownHandShowsTheFailureDialogAndCloses() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ranges-service.example/sharehand?i=nosuchhand"));
        ReceiveExternalShareHandLinkActivity receiver = Robolectric.buildActivity(ReceiveExternalShareHandLinkActivity.class, view).setup().get();
        // The failure dialog appears only after the server has answered for the unknown id.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("FAILED TO FETCH HAND", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(receiver.isFinishing());
        // On this failure no stack is started; the receiver just closes.
        assertTrue(StackRecordingContextImpl.STARTED.isEmpty());
    }

    @Test
    public void aShareImageThatCannotBeWrittenLeavesATextShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // The external cache may not exist yet, and the blocking file below needs its parent
        // folder.
        cache.mkdirs();
        // a file where the image folder goes
        assertTrue(new File(cache, "external_sharehand").createNewFile());
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        GameActivity.startWithQuickstart(hub);

        Intent send = share(playOneHand(next(hub)));
        // With no image written, the share falls back to plain text that still carries the link.
        assertEquals("text/plain", send.getType());
        assertTrue(link(send).startsWith("https://ranges-service.example/sharehand?i="));
    }

    @Test
    public void anIncompatibleVersionAnswerClosesToHome() throws Exception {
        StandInServer server = StandInServer.startShared();
        // Replaces the fetch route with a 403 carrying the incompatible-version code for any hand
        // id.
        server.route(StandInServer.WEBSERVICE + "sharehand/fetch", call -> StandInServer.Reply.status(403, RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode()));
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ranges-service.example/sharehand?i=anyhand"));
            ReceiveExternalShareHandLinkActivity receiver = Robolectric.buildActivity(ReceiveExternalShareHandLinkActivity.class, view).setup().get();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

            assertEquals(receiver.getString(R.string.error_message_incompatible_version), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.generic_message)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
            assertTrue(receiver.isFinishing());
            assertEquals(HomeActivity.class.getName(), stacked().getComponent().getClassName());
            // Unlike the unknown-hand case, this failure starts a stack holding only home.
            assertTrue(StackRecordingContextImpl.STARTED.isEmpty());
        } finally {
            // The server is shared across tests, so the default share-hand routes are registered
            // again even when an assertion fails.
            ShareHandRoutes.register(server);
        }
    }

    @Test
    public void theDirectOpenScreenOpensTheHandDetailsOverHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fills the trainer cache from the server if needed, so that fetchNext has a game to hand
        // out.
        new GtoRangeGameCreator(app).loadGamesIfRequired(GameServerCallType.RANDOMS, null);
        String json = new CacheGtoGameService(app).fetchNext(GameServerCallType.RANDOMS, null).getSerializedJson();
        Intent intent = new Intent(app, DirectOpenGameActivity.class).putExtra("serializedGameJson", json);
        DirectOpenGameActivity direct = Robolectric.buildActivity(DirectOpenGameActivity.class, intent).setup().get();

        // The direct-open screen finishes during setup itself, so no wait is needed.
        assertTrue(direct.isFinishing());
        assertEquals(HomeActivity.class.getName(), stacked().getComponent().getClassName());
        // The second stacked intent opens the hand details, built here to check that they show the
        // same game.
        GameMoreInfoActivity details = Robolectric.buildActivity(GameMoreInfoActivity.class, stacked()).setup().get();
        GtoRangeGame game = JsonHandler.fromJson(json, GtoRangeGame.class);
        assertEquals(game.getMetadata().getLabel().toUpperCase(), ((TextView) details.findViewById(R.id.game_more_info_label)).getText().toString());
        assertNotNull(details.findViewById(R.id.game_more_info_actions));
    }
}

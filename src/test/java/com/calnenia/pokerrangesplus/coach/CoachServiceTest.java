/*
 * Exercises coach group codes and QR registration against StandInServer, with no screen involved.
 * An unknown group code returns null and stores nothing, while a known code is stored and its
 * spots can then be looked up by key. QR registration succeeds only for an account that
 * UsersAccountService created first.
 */
package com.calnenia.pokerrangesplus.coach;

import android.content.Context;

import com.calnenia.pokerrangesplus.fileupload.FileUploadService;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.users.UsersAccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Public calls with no screen in this version: coach groups and the QR-code registration.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachServiceTest {

    /**
     * One application context serves every service built in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each test starts the shared server first, because every call below goes through it.
     */
    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void aKnownGroupCodeIsActivatedAndServesItsSpotsWhileAnUnknownOneIsNotStored() {
        CoachService coach = new CoachService(context);

        // An unknown code returns null, and the list of the user's codes stays empty, so failed
        // codes are never kept.
        assertNull(coach.initializeNewGroupCode("NO-SUCH-GROUP"));
        assertTrue(coach.getAllUserGroupCodes().isEmpty());

        AllCoachGroupAvailableSpots spots = coach.initializeNewGroupCode("FT-STUDY");
        assertTrue(spots.isAvailable());
        // Spots are grouped by table size, and this group offers one spot at size 6.
        assertEquals(1, spots.getAvailableSpotsByTablesize().get(6).size());
        assertEquals(1, coach.getAllUserGroupCodes().size());
        // The lookup ignores case, so the upper-case key finds the lower-case spot. A spot outside
        // the active group returns null.
        assertEquals("wsop-main-ft-6max-20bb", coach.fetchSpotFromActiveCoachGroup("WSOP-MAIN-FT-6MAX-20BB").getKey());
        assertNull(coach.fetchSpotFromActiveCoachGroup("wsop-main-day1-9max-100bb"));
    }

    @Test
    public void aQrCodeRegistersOnlyForAnAccountTheServerKnows() {
        // Creates an account the server knows, which the first registration needs.
        String accountId = new UsersAccountService(context).createNewUserAccountIfRequired();

        assertTrue(new FileUploadService(context).register("qr-1", accountId));
        assertFalse(new FileUploadService(context).register("qr-2", "unknown-account"));
    }
}

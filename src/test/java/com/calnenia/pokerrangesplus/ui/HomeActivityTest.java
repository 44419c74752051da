package com.calnenia.pokerrangesplus.ui;

import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.users.UsersAccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void startShowsMenuAndStoresTheAccountTheServerCreated() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UsersAccountService accounts = new UsersAccountService(home);
        TestSupport.waitFor(accounts::isAccountIdCreated);

        assertTrue(StandInServer.isKnownAccount(accounts.getUserAccountId()));
        ViewGroup cards = home.findViewById(R.id.home_menu_cards);
        assertEquals(2, cards.getChildCount());
    }
}

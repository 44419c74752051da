/*
 * Gives the user a server-issued account id once and keeps it on the device.
 * createNewUserAccountIfRequired reads the stored id, and only when none is stored does it request
 * a new account, parse it and save its id. The id lives under one key in an app-private
 * shared-preferences file, so every instance of this service reads the same value.
 */
package com.calnenia.pokerrangesplus.users;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

public class UsersAccountService {
	
	private static final String PREFERENCE_FILE = "com.calnenia.pokerrangesplus.preferences.UsersAccountService";
	private static final String USER_ACCOUNT_ID = "USER_ACCOUNT_ID";
	private static final String ACCOUNT_CREATE_PATH = "users/account/create";
	
	private final Context context;
	private final PokerRangeServerBroker broker;

    public UsersAccountService(Context context) {
        this.context = context;
        this.broker = new PokerRangeServerBroker(context);
    }

    /**
     * Returns the stored id, a newly created one, or null when the server gives no content. In the
     * null case nothing is stored, so the next call tries again. A stored id that is empty or only
     * whitespace counts as missing.
     */
    public String createNewUserAccountIfRequired() {
		try {
			final String existingAccountId = getUserAccountId();
			if (StringUtils.isBlank(existingAccountId)) {
				PokerRangesPlusLogger.i("No accountId exists for this user ... creating now.");
				final String jsonResponse = broker.fetchSimpleContent(ACCOUNT_CREATE_PATH);
				final UserAccount userAccount = JsonHandler.fromJson(jsonResponse, UserAccount.class);
				PokerRangesPlusLogger.i("Created new user account with accountId: [" + userAccount.getAccountId() + "]");
				setUserAccountId(userAccount.getAccountId());
				return userAccount.getAccountId();
			} else {
                PokerRangesPlusLogger.i("Found accountId : " + existingAccountId);
            }
			return existingAccountId;
		} catch (NoServerContentException e) {
			PokerRangesPlusLogger.w("Failed to create account", e);
			return null;
		}
	}

	public void setUserAccountId(String accountId) {
		final SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(USER_ACCOUNT_ID, accountId);
		// commit writes synchronously, so a getUserAccountId call right after this sees the new
		// id; its boolean result is ignored.
		editor.commit();
	}

	public String getUserAccountId() {
		return getPreferences().getString(USER_ACCOUNT_ID, null);
	}
	
	public boolean isAccountIdCreated() {
		return StringUtils.isNotBlank(getUserAccountId());
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}
}

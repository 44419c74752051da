/*
 * Fetches a coach group's spots from the server by code and keeps the user's codes in the
 * user_group_codes table, each with an active flag. initializeNewGroupCode clears the cached
 * response and fetches. Only on an available result does it deactivate every code and then insert
 * or reactivate the given one. Reads of the active group go through getActiveCode and doFetch,
 * which use the broker's cache, so invalidateActiveSpotsCache is what forces a fresh response.
 * Each database step runs as its own DatabaseCommand through a new DatabaseCommandExecutor.
 */
package com.calnenia.pokerrangesplus.coach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CoachService {

    /**
     * MessageFormat pattern where {0} becomes the group code; for example, code ABC gives
     * spots/coachGroup/all?g=ABC.
     */
    private static final String FETCH_ALL = "spots/coachGroup/all?g={0}";

    private final Context context;
    private final PokerRangeServerBroker broker;

    public CoachService(Context context) {
        this.context = context;
        this.broker = new PokerRangeServerBroker(context);
    }

    public AllCoachGroupAvailableSpots initializeNewGroupCode(final String code) {
        // fetch and try to verify if this is a valid group code
        broker.invalidateCache(createFetchUrl(code));
        final AllCoachGroupAvailableSpots spots = doFetch(code);

        // if looks good - activate; if it doesn't - just return
        if (spots != null && spots.isAvailable()) {
            // Clearing every flag before the insert or update below leaves the given code as the
            // only active row.
            disableAllCurrentCodes();

            // Looking the code up first means re-entering a stored code reactivates its row
            // instead of adding a duplicate.
            CoachGroupCode matchingUserGroupCode = getByCode(code);
            if (matchingUserGroupCode == null) {
                new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
                    @Override
                    public Void execute() {
                        ContentValues cv = new ContentValues();
                        cv.put("group_code", code);
                        cv.put("group_code_active", 1);
                        getDatabase().insert("user_group_codes", null, cv);
                        return null;
                    }
                });
            } else {
                // otherwise just make sure the existing code is activated
                new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
                    @Override
                    public Void execute() {
                        getDatabase().execSQL(
                                "update user_group_codes set group_code_active = 1 where id = ? ",
                                new Object[]{matchingUserGroupCode.getId()});
                        return null;
                    }
                });
            }
        }

        // Returned in every case: null when the fetch failed, or an unavailable result. In both of
        // those cases no table row was changed.
        return spots;
    }

    /**
     * Returns the first row whose group_code equals the code, or null. On an empty cursor
     * moveToFirst fails and isAfterLast is true, so an empty result reaches the null return.
     */
    private CoachGroupCode getByCode(final String code) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<CoachGroupCode>() {
            @Override
            public CoachGroupCode execute() {
                String sql = "SELECT * FROM user_group_codes WHERE group_code = ? ";
                Cursor cursor = rawQuery(sql, new String[]{code});
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return createUserGroupCodeFromCursor(cursor);
                }

                return null;
            }
        });
    }

    /**
     * One unconditional update that sets the active flag to 0 on every row.
     */
    private void disableAllCurrentCodes() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL(
                        "update user_group_codes set group_code_active = 0 ",
                        new Object[0]);
                return null;
            }
        });
    }

    /**
     * Only the active code's URL is invalidated. With no active code this does nothing.
     */
    public void invalidateActiveSpotsCache() {
        CoachGroupCode currentCode = getActiveCode();
        if (currentCode == null) {
            return;
        }
        broker.invalidateCache(createFetchUrl(currentCode.getCode()));
    }

    private static String createFetchUrl(String code) {
        return MessageFormat.format(FETCH_ALL, code);
    }

    /**
     * Linear search over the active group's spots, comparing keys case-insensitively, so "abc"
     * matches a spot keyed "ABC". Returns null when there is no active code, the fetch fails, the
     * group is unavailable or no key matches.
     */
    public HrcMetadata fetchSpotFromActiveCoachGroup(String spotKey) {
        AllCoachGroupAvailableSpots spots = fetchActiveUserGroupSpots();

        if (spots != null && spots.isAvailable()) {
            for (HrcMetadata eachSpot : spots.getAvailableSpots()) {
                if (eachSpot.getKey().equalsIgnoreCase(spotKey)) {
                    return eachSpot;
                }
            }
        }

        return null;
    }

    /**
     * With no active code this returns an empty instance, whose isAvailable is false. A failed
     * fetch yields null instead, so callers must handle both.
     */
    public AllCoachGroupAvailableSpots fetchActiveUserGroupSpots() {
        CoachGroupCode currentCode = getActiveCode();
        if (currentCode == null) {
            return new AllCoachGroupAvailableSpots();
        }

        return doFetch(currentCode.getCode());
    }

    /**
     * Reads every stored code, active or not, in the order the query returns them; an empty table
     * gives an empty list.
     */
    public List<CoachGroupCode> getAllUserGroupCodes() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<CoachGroupCode>>() {
            @Override
            public List<CoachGroupCode> execute() {
                List<CoachGroupCode> groupCodes = new ArrayList<>();
                String sql = "SELECT * FROM user_group_codes";
                Cursor cursor = rawQuery(sql, new String[0]);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    groupCodes.add(createUserGroupCodeFromCursor(cursor));
                    cursor.moveToNext();
                }

                return groupCodes;
            }
        });

    }

    /**
     * Goes through the broker's cache, so the result may be a stored response unless
     * invalidateCache ran for this URL. A NoServerContentException is printed and turned into
     * null.
     */
    private AllCoachGroupAvailableSpots doFetch(String code) {
        String url = createFetchUrl(code);

        try {
            String fetchedJson = broker.fetchSimpleContentWithCache(url);

            return JsonHandler.fromJson(fetchedJson, AllCoachGroupAvailableSpots.class);
        } catch (NoServerContentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first row flagged active, or null when none is.
     */
    private CoachGroupCode getActiveCode() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<CoachGroupCode>() {
            @Override
            public CoachGroupCode execute() {
                String sql = "SELECT * FROM user_group_codes WHERE group_code_active = 1 ";
                Cursor cursor = rawQuery(sql, new String[0]);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    return createUserGroupCodeFromCursor(cursor);
                }
                return null;
            }
        });
    }

    /**
     * Maps a row by column name. The flag is stored as an integer, and only the value 1 counts as
     * active.
     */
    private CoachGroupCode createUserGroupCodeFromCursor(Cursor cursor) {
        CoachGroupCode code = new CoachGroupCode();
        code.setId(cursor.getLong(cursor.getColumnIndex("id")));
        code.setCode(cursor.getString(cursor.getColumnIndex("group_code")));
        code.setActive(cursor.getInt(cursor.getColumnIndex("group_code_active")) == 1);
        return code;
    }

    /**
     * Same clear-then-set order as initializeNewGroupCode. An id with no row leaves every code
     * inactive.
     */
    public void activate(final long id) {
        disableAllCurrentCodes();

        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL(
                        "update user_group_codes set group_code_active = 1 where id = ? ",
                        new Object[]{id});
                return null;
            }
        });

    }

    /**
     * Deleting the active row leaves no active code, after which fetchActiveUserGroupSpots returns
     * an empty instance.
     */
    public void delete(final long id) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL(
                        "delete from user_group_codes where id = ? ",
                        new Object[]{id});
                return null;
            }
        });

    }
}

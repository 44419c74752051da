/*
 * Uploads a trainer game's original JSON to the server's share endpoint and fetches shared hands
 * back by id. PokerRangeServerBroker makes the HTTP calls and JsonHandler converts to and from
 * JSON. Both methods return null on the broker failures they catch, so callers must handle a null
 * result.
 */
package com.calnenia.pokerrangesplus.sharehand;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

public class ShareHandService {

    private static final String SHARE_SUBMIT_URL = "sharehand/submit";
    private static final String HAND_SHARE_FETCH_URL = "sharehand/fetch";

    private final Context context;
    private final PokerRangeServerBroker broker;

    public ShareHandService(Context context) {
        this.context = context;
        this.broker = new PokerRangeServerBroker(context);
    }

    /**
     * Wraps the game's original JSON in a ShareHandRequest, posts it to the submit endpoint and
     * returns the server's parsed reply. IncompatibleVersionException is logged and turned into
     * null, while unchecked exceptions from the game, the serialization or the broker still
     * propagate.
     */
    public ShareHandResponse shareExternalHand(final GtoRangeGame game) {

        try {
            PokerRangesPlusLogger.i("Sharing hand externally for spot/node [" + game.getMetadata().getKey() + "/" + game.getHero().getNode() + "]");

            String content = JsonHandler.toJson(new ShareHandRequest(game.getOriginalJson()));

            return broker.postContentWithHttpPostAndReturnValue(SHARE_SUBMIT_URL, content, ShareHandResponse.class);

        } catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Failed to share hand ... should never happen as version check not required as you are not sharing with anybody", e);
            return null;
        }

    }

    /**
     * Returns null when the broker reports no content or the body is blank.
     * IncompatibleVersionException is not caught here and reaches the caller.
     */
    public ShareHandRequest fetchSharedHand(final String sharedHandId) throws IncompatibleVersionException {

        // The id is appended without encoding, so id "abc" yields
        // "sharehand/fetch?sharedHandId=abc".
        String queryParams = "?sharedHandId=" + sharedHandId;

        try {
            String json = broker.fetchContentWithAllExceptions(HAND_SHARE_FETCH_URL + queryParams);

            if (StringUtils.isNotBlank(json)) {

                return JsonHandler.fromJson(json, ShareHandRequest.class);

            }

        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.w("Failure to fetch data", e);
            return null;
        }

        return null;

    }

}

/*
 * Sends a code the user typed to the server's unlock endpoint and turns the reply into a
 * Promotion. A blank code makes no request. A NoServerContentException or
 * IncompatibleVersionException from the broker is logged and swallowed. In both cases the result
 * is null, and any other exception reaches the caller.
 */
package com.calnenia.pokerrangesplus.promotions;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

public class PromotionService {

    /**
     * Relative endpoint path; the code is appended as the query parameter c.
     */
    private static final String PROMOTIONS_SUBMIT_UNLOCK_CODE = "promotions/gtoranges/submitUnlockCode";
    private Context context;
    private final PokerRangeServerBroker broker;
    public PromotionService(Context context) {
        this.context = context;
        // Each service instance builds its own broker from the context it is given.
        this.broker = new PokerRangeServerBroker(context);
    }

    public Promotion registerPromotionKey(String enteredPromotionKey) {
        try {

            PokerRangesPlusLogger.i("Checking promotion with key [" + enteredPromotionKey + "]");

            // isBlank covers null, empty and whitespace-only keys, so none of them reach the
            // server.
            if (StringUtils.isBlank(enteredPromotionKey)) {
                PokerRangesPlusLogger.i("No promotion key provided. Ignoring");
            } else {
                String promotionKey = enteredPromotionKey.trim();
                // Only leading and trailing spaces are stripped; the key is inserted into the
                // query string as is.
                String content = broker.fetchContentWithAllExceptions(PROMOTIONS_SUBMIT_UNLOCK_CODE + "?c=" + promotionKey.trim());
                // The whole reply body is parsed as one Promotion.
                Promotion promotion = JsonHandler.fromJson(content, Promotion.class);
                PokerRangesPlusLogger.i("Promotion key [" + promotionKey + "] linked to promotion: " + promotion);
                return promotion;
            }
        } catch (NoServerContentException | IncompatibleVersionException e) {
            PokerRangesPlusLogger.e("Failed to get promotion unlock code", e);
        }
        // Reached after a blank key or a caught failure, so callers must check for null.
        return null;
    }

}

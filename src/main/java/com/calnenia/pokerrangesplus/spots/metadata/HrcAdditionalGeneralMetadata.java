/*
 * Holds optional extras of a spot's metadata: a bounty map that stays null when absent, and a
 * payout list that the getter turns into an empty stored list when absent.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

import com.calnenia.pokerrangesplus.player.SeatPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extra information some spots carry: a bounty per seat (progressive knockouts) and the prize
 * payout table.
 */
public class HrcAdditionalGeneralMetadata {

    /**
     * Null when the spot has no bounties; callers check for that.
     */
    private Map<SeatPosition, BigDecimal> seatBounties;

    private List<PrizeRangePayout> prizePayoutRanges;

    /**
     * Returned as is, possibly null and not copied.
     */
    public Map<SeatPosition, BigDecimal> getSeatBounties() {
        return seatBounties;
    }

    /**
     * Never null, in the order the JSON gives the payouts.
     */
    public List<PrizeRangePayout> getPrizePayoutRanges() {
        if (prizePayoutRanges == null) {
            prizePayoutRanges = new ArrayList<>();
        }
        return prizePayoutRanges;
    }
}

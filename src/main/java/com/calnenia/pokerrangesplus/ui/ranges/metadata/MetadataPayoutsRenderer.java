/*
 * Builds the payouts section of the additional metadata. It adds one row per prize range in the
 * general metadata, in list order, and each row shows the prize share and the placings it covers.
 */
package com.calnenia.pokerrangesplus.ui.ranges.metadata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.metadata.PrizeRangePayout;
import com.calnenia.pokerrangesplus.ui.ranges.MetadataAdditionalInformationRenderer;

public class MetadataPayoutsRenderer implements MetadataAdditionalInformationRenderer {

    private final Activity activity;

    public MetadataPayoutsRenderer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View renderViewFor(HrcMetadata metadata) {
        View view = activity.getLayoutInflater().inflate(R.layout.additional_metadata_payouts, null);
        ViewGroup rowContainer = view.findViewById(R.id.payouts_rows_container);
        // The caller must pass metadata whose general metadata and payout list are non-null, or
        // this line throws. An empty list leaves the container with no rows.
        for(PrizeRangePayout payoutRange : metadata.getGeneralMetadata().getPrizePayoutRanges()) {
            View payoutRow = activity.getLayoutInflater().inflate(R.layout.additional_metadata_payouts_row, null);

            TextView prizeTextView = payoutRow.findViewById(R.id.payouts_prize);
            // The value is already on a 0–100 scale, so it is printed with a plain suffix: 25
            // gives "25%".
            prizeTextView.setText(payoutRange.getPrizePercentageFrom0To100() + "%");

            TextView placementTextView = payoutRow.findViewById(R.id.payouts_placement);

            // A range from 4 to 6 gives "4 - 6."; a single placing of 1 gives "1.".
            if(payoutRange.getPrizeCategory().isRange()) {
                placementTextView.setText(payoutRange.getPrizeCategory().getLowerInclusive() + " - " + payoutRange.getPrizeCategory().getUpperInclusive() + ".");
            } else {
                placementTextView.setText(payoutRange.getPrizeCategory().getLowerInclusive() + ".");
            }

            rowContainer.addView(payoutRow);
        }

        return view;
    }
}

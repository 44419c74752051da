/*
 * Builds a read-only card for a user-defined spot: name, table size, average stack and per-seat
 * stack labels, plus per-seat bounty labels when the spot has seat bounties. A bounty flag is
 * computed once at the start and drives both the row height and which per-seat layout is inflated.
 * The card holds a single spot row inflated into its grouped container. Seats come from the label
 * service for the table size, and stacks and bounties are looked up by seat.
 */
package com.calnenia.pokerrangesplus.ui.ranges.metadata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerrangesplus.spots.metadata.HrcAdditionalGeneralMetadata;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.math.BigDecimal;
import java.util.List;

public class MetadataCardUserRenderer implements MetadataCardRenderer {

    /**
     * Supplies the layout inflater and the resources for the bounty row height.
     */
    private Activity activity;
    private final SeatPositionLabelTypeService seatPositionLabelTypeService;

    public MetadataCardUserRenderer(Activity activity) {
        this.activity = activity;
        this.seatPositionLabelTypeService = new SeatPositionLabelTypeService(activity);
    }

    @Override
    public View renderViewFor(HrcMetadata hrcMetadata) {
        HrcAdditionalGeneralMetadata generalMetadata = hrcMetadata.getGeneralMetadata();

        // The flag is true only when general metadata exists and its seat bounties are non-null
        // and non-empty. The && chain stops at the first null, so no later getter is called on it,
        // and an empty bounty collection counts as no bounties.
        boolean isBountiesEnabled = false;
        if(generalMetadata != null && generalMetadata.getSeatBounties() != null && !generalMetadata.getSeatBounties().isEmpty()) {
            isBountiesEnabled = true;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.users_results_card, null);


        TextView seatNameLabel = view.findViewById(R.id.seat_name_label);
        seatNameLabel.setText(hrcMetadata.getTablesize() + " PLAYERS");

        ViewGroup groupedResultContainer = view.findViewById(R.id.grouped_results_container);
        View singleResultRow = inflater.inflate(R.layout.list_all_spots_user_row, null);

        groupedResultContainer.addView(singleResultRow);

        View mainContainer = singleResultRow.findViewById(R.id.row_container_main);
        // The width fills the parent and the height is a fixed pixel size read from a dimension
        // resource; without bounties the row keeps the height from its layout file.
        if(isBountiesEnabled) {
            // Taller row to fit the bounty labels
            mainContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.list_all_spots_user_row_stacksize_with_bounties_height)));
        }

        TextView rowTitleText = singleResultRow.findViewById(R.id.list_all_spots_row_spot_name);
        rowTitleText.setText(hrcMetadata.getName());

        // The action buttons are hidden on metadata cards
        View buttonPlayRange = singleResultRow.findViewById(R.id.action_button_container);
        buttonPlayRange.setAlpha(0.0f);

        TextView stacksize = singleResultRow.findViewById(R.id.list_all_spots_row_average_stacksize_total);
        stacksize.setText(String.valueOf(hrcMetadata.getAverageStacksize()));

        ViewGroup individualStacksizesContainer = singleResultRow.findViewById(R.id.list_all_spots_row_stacksizes_container);
        individualStacksizesContainer.removeAllViews();

        List<SeatPosition> seatPositions = seatPositionLabelTypeService.getSeatsForTablesize(hrcMetadata.getTablesize());
        for(SeatPosition seatPosition : seatPositions) {
            // The plain per-seat layout is the default.
            View individualStacksize = inflater.inflate(R.layout.list_all_spots_row_individual_stacksize_first, null);

            if(isBountiesEnabled) {
                // With bounties the bounty variant replaces the plain view. Both layouts must
                // define the seat label and stack label ids, because the lookups below run on
                // whichever view is used.
                individualStacksize = inflater.inflate(R.layout.list_all_spots_row_individual_stacksize_bounties, null);
                TextView individualBountiesLabel = individualStacksize.findViewById(R.id.list_all_spots_row_individual_bounties_label);
                // generalMetadata is non-null here because the flag can only be true after that
                // check passed.
                BigDecimal bountyAmount = generalMetadata.getSeatBounties().get(seatPosition);
                individualBountiesLabel.setText(PokerRangeFormatter.formatForBountiesShortened(bountyAmount));
            }

            TextView seatLabel = individualStacksize.findViewById(R.id.list_all_spots_row_seat_label);
            seatLabel.setText(seatPosition.getLabel());

            TextView individualStacksizeLabel = individualStacksize.findViewById(R.id.list_all_spots_row_individual_stacksize_label);
            individualStacksizeLabel.setText(PokerRangeFormatter.formatForStartingStacksize(hrcMetadata.getStartingStacksizes().get(seatPosition)));


            // Seats are added in the order the service returns them, matching the order of the
            // rows in the list.
            individualStacksizesContainer.addView(individualStacksize);
        }

        return view;
    }

}

/*
 * Builds a read-only card summarising a tournament spot's metadata: event and stage badges, table
 * size, an optional description, the average stack and one stack label per seat. The card layout
 * is inflated first, then a single spot row is inflated into the card's grouped container before
 * the row's fields are filled. Seat order comes from the label service for the table size, and
 * each seat's stack is looked up in the metadata's starting stacks by that seat.
 */
package com.calnenia.pokerrangesplus.ui.ranges.metadata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MetadataCardTournamentWsopRenderer implements MetadataCardRenderer {

    /**
     * Supplies the layout inflater on every render call.
     */
    private Activity activity;
    private final SeatPositionLabelTypeService seatPositionLabelTypeService;

    public MetadataCardTournamentWsopRenderer(Activity activity) {
        this.activity = activity;
        this.seatPositionLabelTypeService = new SeatPositionLabelTypeService(activity);
    }

    @Override
    public View renderViewFor(HrcMetadata hrcMetadata) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent means the root's layout_ attributes are not applied here;
        // whoever receives the returned view attaches it.
        View view = inflater.inflate(R.layout.tournament_wsop_results_card, null);

        TextView eventLabel = view.findViewById(R.id.filter_spots_results_card_top_badge_event_label);
        // The chained getters require tournament data with both an event and a stage; a null
        // anywhere in the chain throws a NullPointerException before the card is built.
        eventLabel.setText(hrcMetadata.getTournamentWsop().getEvent().getLabel().toUpperCase());

        TextView stageLabel = view.findViewById(R.id.filter_spots_results_card_top_badge_stage_label);
        stageLabel.setText(hrcMetadata.getTournamentWsop().getStage().getLabel().toUpperCase());


        TextView seatNameLabel = view.findViewById(R.id.seat_name_label);
        // For example, a table size of 6 gives "6 PLAYERS".
        seatNameLabel.setText(hrcMetadata.getTablesize() + " PLAYERS");

        ViewGroup groupedResultContainer = view.findViewById(R.id.grouped_results_container);
        View singleResultRow = inflater.inflate(R.layout.list_all_spots_row, null);

        groupedResultContainer.addView(singleResultRow);


        View spotDescriptionContainer = singleResultRow.findViewById(R.id.list_all_spots_row_spot_description_container);
        // isBlank is true for null, empty and whitespace-only text, and GONE removes the
        // container's space as well as hiding it.
        if(StringUtils.isBlank(hrcMetadata.getDescription())) {
            spotDescriptionContainer.setVisibility(View.GONE);
        } else {
            TextView spotDescription = singleResultRow.findViewById(R.id.list_all_spots_row_spot_description);
            spotDescription.setText(hrcMetadata.getDescription());
            spotDescriptionContainer.setVisibility(View.VISIBLE);
        }


        // The action buttons are hidden on metadata cards
        View buttonPlayRange = singleResultRow.findViewById(R.id.action_button_container);
        // Zero alpha hides the buttons, but unlike GONE they keep their space in the row's layout.
        buttonPlayRange.setAlpha(0.0f);

        TextView stacksize = singleResultRow.findViewById(R.id.list_all_spots_row_average_stacksize_total);
        stacksize.setText(String.valueOf(hrcMetadata.getAverageStacksize()));

        ViewGroup individualStacksizesContainer = singleResultRow.findViewById(R.id.list_all_spots_row_stacksizes_container);
        // Clears any children the row layout already defines, so the container holds only the
        // seats added below.
        individualStacksizesContainer.removeAllViews();

        List<SeatPosition> seatPositions = seatPositionLabelTypeService.getSeatsForTablesize(hrcMetadata.getTablesize());
        // Adds one child per seat in the order the service returns; an empty seat list leaves the
        // container empty.
        for(SeatPosition seatPosition : seatPositions) {
            View individualStacksize = inflater.inflate(R.layout.list_all_spots_row_individual_stacksize_first, null);

            TextView seatLabel = individualStacksize.findViewById(R.id.list_all_spots_row_seat_label);
            seatLabel.setText(seatPosition.getLabel());

            TextView individualStacksizeLabel = individualStacksize.findViewById(R.id.list_all_spots_row_individual_stacksize_label);
            individualStacksizeLabel.setText(PokerRangeFormatter.formatForStartingStacksize(hrcMetadata.getStartingStacksizes().get(seatPosition)));

            individualStacksizesContainer.addView(individualStacksize);
        }

        return view;
    }

}

/*
 * Builds card views that summarise a saved training filter or a user drill. It inflates a card
 * layout and fills it with the date, the name, the game type and badge rows for each criterion.
 * Both public render methods pass their source's fields into the shared doRender and then add
 * their own extras. The drill card gets a hidden stats row, a top row with an empty click listener
 * and action buttons. The filter card gets a save-as-drill row. Badge rows overflow into further
 * containers by index, and a selection that is empty or covers every value collapses into one
 * catch-all badge.
 */
package com.calnenia.pokerrangesplus.ui.util.filters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.drills.PreflopActionType;
import com.calnenia.pokerrangesplus.drills.user.UserDrill;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.filter.saved.TrainingFilterCriteria;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataRake;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcSpinsMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SavedFilterCardRenderer {

	/**
	 * Shown as the only players badge when no table sizes are given.
	 */
	private static final String ALL_PLAYERS_LABEL_TEXT = "ANY NUMBER OF PLAYERS";

	/**
	 * Supplies the LayoutInflater for every card and badge this renderer creates.
	 */
	private final Activity activity;

	public SavedFilterCardRenderer(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The subtype lists, spotKeys and preflopActions are iterated without null checks, so they
	 * must be non-null. tablesizes, heroSeats, villainSeats and stacksizes may be null. Every
	 * badge is inflated with a null root and added straight to its container.
	 */
	private View doRender(int drillCardLayoutId, String filterName, Date createdOn, GameType gameType, List<HrcMttMetadataType> mttSubTypes, List<HrcCashMetadataType> cashSubTypes, List<HrcCashMetadataRake> cashRakes, List<HrcSpinsMetadataType> spinSubTypes, List<HrcTournamentWsopEvent> tournamentWsopEvents, List<HrcTournamentWsopStage> tournamentWsopStages, List<String> spotKeys, List<PreflopActionType> preflopActions, List<Integer> tablesizes, List<SeatPosition> heroSeats, List<SeatPosition> villainSeats, List<Integer> stacksizes) {
		View drillCardView = getLayoutInflater().inflate(drillCardLayoutId, null);

		// Date and time
		TextView dateAndTime = drillCardView.findViewById(R.id.date_and_time);
		// Time first, then date, joined by a comma.
		dateAndTime.setText(PokerRangeFormatter.formatForTime(createdOn) + ", " + PokerRangeFormatter.formatForDate(createdOn));

		// Criteria name (can be empty)
		TextView titleLabel = drillCardView.findViewById(R.id.title_label);
		titleLabel.setText(filterName);

		// Game type
		TextView gameTypeLabel = drillCardView.findViewById(R.id.game_type_label);
		gameTypeLabel.setText(gameType.getLabel().toUpperCase());

		ImageView gameTypeIcon = drillCardView.findViewById(R.id.game_type_icon);
		gameTypeIcon.setImageResource(gameType.getIconDrawableResourceId());

		// Subtypes of the game type, plus the number of user spots for user game types
		ViewGroup subtypesContainer = drillCardView.findViewById(R.id.subtypes_container_1);
		// Badges appear in this fixed order: MTT types, cash types, cash rakes, spin types, WSOP
		// events, WSOP stages, and finally the user-spot count.
		List<String> subtypeStrings = new ArrayList<>();
		for (HrcMttMetadataType subtype : mttSubTypes) {
			subtypeStrings.add(subtype.getLabel());
		}
		for (HrcCashMetadataType subtype : cashSubTypes) {
			subtypeStrings.add(subtype.getLabel());
		}
		for (HrcCashMetadataRake subtype : cashRakes) {
			subtypeStrings.add(subtype.getShorterLabel());
		}
		for (HrcSpinsMetadataType subtype : spinSubTypes) {
			subtypeStrings.add(subtype.getLabel());
		}
		for (HrcTournamentWsopEvent subtype : tournamentWsopEvents) {
			subtypeStrings.add(subtype.getLabel());
		}
		for (HrcTournamentWsopStage subtype : tournamentWsopStages) {
			subtypeStrings.add(subtype.getLabel());
		}

		// Only user game types with at least one spot get the count badge, so three keys give "3
		// USER SPOTS".
		if (gameType == GameType.USER && !spotKeys.isEmpty()) {
			subtypeStrings.add(spotKeys.size() + " USER SPOTS");
		}

		// A badge whose index is greater than a threshold moves to the next row. With the MTT
		// values, indices 0–2 fill row 1, 3–5 row 2, 6–8 row 3 and 9 onward row 4. With CASH, row
		// 1 takes 0–4, row 2 takes 5–8, row 3 takes 9–12 and row 4 takes 13 onward.
		int subtypesContainer2Threshold;
		int subtypesContainer3Threshold;
		int subtypesContainer4Threshold;

		if (gameType == GameType.MTT) {
			subtypesContainer2Threshold = 2;
			subtypesContainer3Threshold = 5;
			subtypesContainer4Threshold = 8;
		} else if (gameType == GameType.CASH) {
			subtypesContainer2Threshold = 4;
			subtypesContainer3Threshold = 8;
			subtypesContainer4Threshold = 12;
		} else if (gameType == GameType.SPIN_AND_GO) {
			subtypesContainer2Threshold = 6;
			subtypesContainer3Threshold = 10;
			subtypesContainer4Threshold = 14;
		} else if (gameType == GameType.TOURNAMENT_WSOP) {
			subtypesContainer2Threshold = 3;
			subtypesContainer3Threshold = 7;
			subtypesContainer4Threshold = 11;
		} else {
			subtypesContainer2Threshold = 2;
			subtypesContainer3Threshold = 5;
			subtypesContainer4Threshold = 8;
		}

		// The three checks run in ascending order, so the last one that matches decides the row.
		// The current container only ever moves forward, and row 4 keeps every later badge.
		for (int i = 0; i < subtypeStrings.size(); i++) {
			String subtypeString = subtypeStrings.get(i);
			if (i > subtypesContainer2Threshold) {
				subtypesContainer = drillCardView.findViewById(R.id.subtypes_container_2);
				subtypesContainer.setVisibility(View.VISIBLE);
			}
			if (i > subtypesContainer3Threshold) {
				subtypesContainer = drillCardView.findViewById(R.id.subtypes_container_3);
				subtypesContainer.setVisibility(View.VISIBLE);
			}
			if (i > subtypesContainer4Threshold) {
				subtypesContainer = drillCardView.findViewById(R.id.subtypes_container_4);
				subtypesContainer.setVisibility(View.VISIBLE);
			}
			View subtypeBadge = getLayoutInflater().inflate(R.layout.list_all_training_filter_criteria_subtype_badge, null);
			TextView subtypeBadgeLabel = subtypeBadge.findViewById(R.id.value_label);
			subtypeBadgeLabel.setText(subtypeString);
			// Also makes the current row visible, including row 1 when it receives its first
			// badge.
			subtypesContainer.setVisibility(View.VISIBLE);
			subtypesContainer.addView(subtypeBadge);
		}

		// Preflop actions
		ViewGroup preflopActionsContainer = drillCardView.findViewById(R.id.preflop_actions_container_1);
		// When no actions are selected, or the list is as long as the enum, a single "ALL PREFLOP
		// ACTIONS" badge is shown instead of one badge per action.
		if (PreflopActionType.values().length == preflopActions.size() || preflopActions.isEmpty()) {
			View preflopActionBadge = getLayoutInflater().inflate(R.layout.list_all_drills_preflop_action_badge, null);
			TextView actionType = preflopActionBadge.findViewById(R.id.type_label);
			actionType.setText("ALL PREFLOP ACTIONS");
			preflopActionsContainer.addView(preflopActionBadge);
		} else {
			for (int i = 0; i < preflopActions.size(); i++) {
				PreflopActionType preflopAction = preflopActions.get(i);
				View preflopActionBadge = getLayoutInflater().inflate(R.layout.list_all_drills_preflop_action_badge, null);
				TextView actionType = preflopActionBadge.findViewById(R.id.type_label);
				actionType.setText(preflopAction.getLabel());
				// Row 1 holds indices 0–3 (four badges), row 2 holds 4–7 (four) and row 3 takes 8
				// onward.
				if (i > 3) {
					preflopActionsContainer = drillCardView.findViewById(R.id.preflop_actions_container_2);
					preflopActionsContainer.setVisibility(View.VISIBLE);
				}
				if (i > 7) {
					preflopActionsContainer = drillCardView.findViewById(R.id.preflop_actions_container_3);
					preflopActionsContainer.setVisibility(View.VISIBLE);
				}
				preflopActionsContainer.addView(preflopActionBadge);
			}
		}

		// Table size
		ViewGroup playersContainer = drillCardView.findViewById(R.id.players_container);
		// One badge per table size, so [6, 9] gives the badges "6" and "9". A null or empty list
		// gets the catch-all label.
		if (tablesizes == null || tablesizes.isEmpty()) {
			View playerSizeBadge = getLayoutInflater().inflate(R.layout.list_all_training_filter_criteria_players_badge, null);
			TextView playerSizeLabel = playerSizeBadge.findViewById(R.id.value_label);
			playerSizeLabel.setText(ALL_PLAYERS_LABEL_TEXT);
			playersContainer.addView(playerSizeBadge);
		} else {
			for (Integer tableSize : tablesizes) {
				View playerSizeBadge = getLayoutInflater().inflate(R.layout.list_all_training_filter_criteria_players_badge, null);
				TextView playerSizeLabel = playerSizeBadge.findViewById(R.id.value_label);
				playerSizeLabel.setText(String.valueOf(tableSize));
				playersContainer.addView(playerSizeBadge);
			}
		}

		// Hero seats
		ViewGroup heroSeatsContainer = drillCardView.findViewById(R.id.hero_seats_container);
		// A null, empty or complete seat list shows "ALL SEATS". The comparison is against the
		// number of SeatPosition values.
		if (heroSeats == null || heroSeats.isEmpty() || heroSeats.size() == SeatPosition.values().length) {
			View heroBadge = getLayoutInflater().inflate(R.layout.list_all_drills_hero_badge, null);
			TextView seatLabel = heroBadge.findViewById(R.id.seat_label);
			seatLabel.setText("ALL SEATS");
			heroSeatsContainer.addView(heroBadge);
		} else {
			for (SeatPosition heroSeat : heroSeats) {
				View heroBadge = getLayoutInflater().inflate(R.layout.list_all_drills_hero_badge, null);
				TextView seatLabel = heroBadge.findViewById(R.id.seat_label);
				seatLabel.setText(heroSeat.getLabel());
				heroSeatsContainer.addView(heroBadge);
			}
		}

		// Villain seats
		ViewGroup villainSeatsContainer = drillCardView.findViewById(R.id.villain_seats_container);
		// Uses the same catch-all rule as hero seats but with the villain badge layout.
		if (villainSeats == null || villainSeats.isEmpty() || villainSeats.size() == SeatPosition.values().length) {
			View villainBadge = getLayoutInflater().inflate(R.layout.list_all_drills_villain_badge, null);
			TextView seatLabel = villainBadge.findViewById(R.id.seat_label);
			seatLabel.setText("ALL SEATS");
			villainSeatsContainer.addView(villainBadge);
		} else {
			for (SeatPosition villainSeat : villainSeats) {
				View villainBadge = getLayoutInflater().inflate(R.layout.list_all_drills_villain_badge, null);
				TextView seatLabel = villainBadge.findViewById(R.id.seat_label);
				seatLabel.setText(villainSeat.getLabel());
				villainSeatsContainer.addView(villainBadge);
			}
		}

		// Stacksizes
		TextView stacksizesValue = drillCardView.findViewById(R.id.stacksizes_value);
		// Sizes are joined in list order, so [20, 40] reads "20, 40".
		if (stacksizes == null || stacksizes.isEmpty()) {
			stacksizesValue.setText("Any stacksize");
		} else {
			List<String> parts = new ArrayList<>();
			for (Integer stacksize : stacksizes) {
				parts.add(stacksize.toString());
			}
			// The values are written as plain text into one label, unlike the badge rows above.
			stacksizesValue.setText(StringUtils.join(parts, ", "));
		}

		return drillCardView;
	}

	/**
	 * Fetched from the activity on each call rather than cached.
	 */
	private LayoutInflater getLayoutInflater() {
		return activity.getLayoutInflater();
	}

	/**
	 * Renders a user drill with its configured name. The configuration's lists are passed on as
	 * they are, without copies.
	 */
	public View renderDrillCardModeView(UserDrill drill) {
		DrillConfiguration drillConfiguration = drill.getDrillConfiguration();
		View drillCardView = doRender(R.layout.list_all_user_drill_card_row, drill.getDrillConfiguration().getName(), drill.getCreatedOn(), drillConfiguration.getGameType(), drillConfiguration.getMttSubTypes(), drillConfiguration.getCashSubTypes(), drillConfiguration.getCashRakes(), drillConfiguration.getSpinSubTypes(), drillConfiguration.getTournamentWsopEvents(), drillConfiguration.getTournamentWsopStages(), drillConfiguration.getSpotKeys(), drillConfiguration.getPreflopActions(), drillConfiguration.getTablesizes(), drillConfiguration.getHeroSeats(), drillConfiguration.getVillainSeats(), drillConfiguration.getStacksizes());

		// Stats
		ViewGroup statsContainer = drillCardView.findViewById(R.id.drills_card_row_hands_stats_container);
		// The stats row is added but kept GONE, so it takes no space on the card.
		View stats = activity.getLayoutInflater().inflate(R.layout.list_all_training_filter_criteria_card_row_stats, null);
		stats.setVisibility(View.GONE);
		stats.setBackgroundResource(R.color.transparent);
		statsContainer.addView(stats);

		ViewGroup topRow = drillCardView.findViewById(R.id.list_all_user_drill_card_top_row_container);
		// Registering a listener, even an empty one, makes the top row clickable.
		topRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Actions
		View actions = activity.getLayoutInflater().inflate(R.layout.drill_card_action_buttons, null);
		actions.setBackgroundResource(R.color.transparent);
		ViewGroup actionsContainer = drillCardView.findViewById(R.id.drills_card_row_hands_action_buttons_container);
		actionsContainer.addView(actions);
		actionsContainer.setVisibility(View.VISIBLE);

		return drillCardView;
	}

	/**
	 * Filter cards always get an empty title. The preflop actions and both seat collections are
	 * copied into new ArrayLists so that doRender gets List instances, and preflop actions are
	 * read by index. The ArrayList constructor throws on null, so these three getters must return
	 * non-null here, and the null branches for seats never apply to filter cards.
	 */
	public View renderFilterCard(TrainingFilterCriteria trainingFilterCriteria) {
		View drillCardView = doRender(R.layout.list_all_training_filter_criteria_card_row, "", trainingFilterCriteria.getCreatedOn(), trainingFilterCriteria.getGameType(), trainingFilterCriteria.getMttSubTypes(), trainingFilterCriteria.getCashSubTypes(), trainingFilterCriteria.getCashRakes(), trainingFilterCriteria.getSpinSubTypes(), trainingFilterCriteria.getTournamentWsopEvents(), trainingFilterCriteria.getTournamentWsopStages(), trainingFilterCriteria.getSpotKeys(), new ArrayList<>(trainingFilterCriteria.getPreflopActions()), trainingFilterCriteria.getTablesizes(), new ArrayList<>(trainingFilterCriteria.getHeroSeats()), new ArrayList<>(trainingFilterCriteria.getVillainSeats()), trainingFilterCriteria.getStacksizes());

		// Stats
		ViewGroup statsContainer = drillCardView.findViewById(R.id.drills_card_row_hands_stats_container);
		// The save-as-drill row takes the stats slot, and its container is made visible.
		View saveAs = getLayoutInflater().inflate(R.layout.list_all_training_filter_criteria_card_row_save_as_drill, null);
		statsContainer.addView(saveAs);
		statsContainer.setVisibility(View.VISIBLE);

		return drillCardView;
	}
}

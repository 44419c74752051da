/*
 * Receives a spot key, title, node number, seat, and the node and its hands as JSON strings in the
 * launching intent. performFirstInit decodes them into fields, and onCreate draws the node section
 * at once from those fields. It then loads the spot's metadata in the background, first from the
 * local repository and then from the active coach group. That metadata fills a card chosen by
 * MetadataCardRendererFactory and, when payouts exist, a payouts section. If both sources return
 * null, a connection prompt offers a retry that repeats only the metadata load.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.coach.CoachService;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.metadata.AllSpotsMetadataRepository;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.ui.ranges.metadata.MetadataCardRendererFactory;
import com.calnenia.pokerrangesplus.ui.ranges.metadata.MetadataPayoutsRenderer;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Range info from the range viewers' menu: the node shown (seat to act, its actions, how many
 * hands are in its range), the spot's card and its payouts.
 */
public class PokerRangeMetadataActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Each key is prefixed with the class name, so these extras cannot collide with extras from
     * other screens that share the same intent.
     */
    private static final String BUNDLE_KEY = "PokerRangeMetadataActivity.BUNDLE_KEY";
    private static final String BUNDLE_TITLE = "PokerRangeMetadataActivity.BUNDLE_TITLE";
    private static final String BUNDLE_NODE = "PokerRangeMetadataActivity.BUNDLE_NODE";
    private static final String BUNDLE_PLAYER = "PokerRangeMetadataActivity.BUNDLE_PLAYER";
    private static final String BUNDLE_NODE_JSON = "PokerRangeMetadataActivity.BUNDLE_NODE_JSON";
    private static final String BUNDLE_HANDS_JSON = "PokerRangeMetadataActivity.BUNDLE_HANDS_JSON";

    private String key;
    private String title;
    private int node;
    private SeatPosition player;
    /**
     * These fields are written once in performFirstInit and only read afterwards by the render
     * methods.
     */
    private OptimisedNode optimisedNode;
    private OptimisedNashHand[] hands;

    /**
     * player must be non-null because name() is called on it. nodeJson must be non-null, or
     * performFirstInit rejects the intent. handsJson may be null or blank.
     */
    public static void openRange(Activity activity, String key, String title, Integer node, SeatPosition player, String nodeJson, String handsJson) {
        Intent intent = new Intent(activity, PokerRangeMetadataActivity.class);
        intent.putExtra(BUNDLE_KEY, key);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_NODE, node);
        intent.putExtra(BUNDLE_PLAYER, player.name());
        intent.putExtra(BUNDLE_NODE_JSON, nodeJson);
        intent.putExtra(BUNDLE_HANDS_JSON, handsJson);
        activity.startActivity(intent);
    }

    @Override
    protected boolean performFirstInit() {
        Bundle extras = getIntent().getExtras();
        // Only the key and the node JSON are required. A missing bundle, a blank key or a null
        // node JSON makes the screen refuse to initialise.
        if (extras == null || StringUtils.isBlank(extras.getString(BUNDLE_KEY)) || extras.getString(BUNDLE_NODE_JSON) == null) {
            return false;
        }
        key = extras.getString(BUNDLE_KEY);
        title = extras.getString(BUNDLE_TITLE);
        // getInt yields 0 when the node extra is absent.
        node = extras.getInt(BUNDLE_NODE);
        // The seat travels as its enum constant name, as openRange writes it, and valueOf throws
        // if the extra holds anything else or is missing.
        player = SeatPosition.valueOf(extras.getString(BUNDLE_PLAYER));
        optimisedNode = JsonHandler.fromJson(extras.getString(BUNDLE_NODE_JSON), OptimisedNode.class);
        // A missing or blank hands string becomes an empty array, so the hand count below shows 0
        // instead of failing to parse.
        hands = JsonHandler.fromJson(StringUtils.defaultIfBlank(extras.getString(BUNDLE_HANDS_JSON), "[]"), OptimisedNashHand[].class);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity, for example when performFirstInit
        // returned false. Rendering then would dereference fields that were never set.
        if (isFinishing()) {
            return;
        }
        // The node section uses only data from the intent, so it is drawn before the slower
        // metadata load starts.
        renderNode();
        loadAndRenderMetadata();
    }

    private void renderNode() {
        ((TextView) findViewById(R.id.metadata_node_label)).setText(getString(R.string.poker_range_metadata_node, player.getLabel(), node));

        // Each action becomes its type label, then its amount in big blinds for types that show an
        // amount, then its frequency in parentheses. The labels are joined with commas, giving for
        // example "<label> <amount> (<frequency>%), <label> (<frequency>%)".
        List<String> actions = new ArrayList<>();
        for (OptimisedAction action : optimisedNode.getActions()) {
            String label = action.getType().getLabel();
            if (action.getType().isShowAmount()) {
                label += " " + PokerRangeFormatter.formatForBigBlinds(action.getAmount());
            }
            actions.add(label + " (" + PokerRangeFormatter.formatForFrequency(action.getFrequency()) + "%)");
        }
        ((TextView) findViewById(R.id.metadata_node_actions)).setText(StringUtils.join(actions, ", "));

        // Only hands with a weight strictly above zero count. For weights 1, 0.5, 0 and null the
        // count is 2, because zero fails compareTo > 0 and null is skipped before the comparison.
        int handsInRange = 0;
        for (OptimisedNashHand hand : hands) {
            if (hand.getWeight() != null && hand.getWeight().compareTo(BigDecimal.ZERO) > 0) {
                handsInRange++;
            }
        }
        ((TextView) findViewById(R.id.metadata_node_hands)).setText(getString(R.string.poker_range_metadata_hands, handsInRange));
    }

    private void loadAndRenderMetadata() {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<HrcMetadata>() {
            @Override
            public HrcMetadata doWorkInBackground() {
                // The coach group is queried only when the local repository has nothing for this
                // key.
                HrcMetadata metadata = new AllSpotsMetadataRepository(PokerRangeMetadataActivity.this).fetchHrcMetadataFor(key);
                if (metadata == null) {
                    metadata = new CoachService(PokerRangeMetadataActivity.this).fetchSpotFromActiveCoachGroup(key);
                }
                return metadata;
            }
        }, new ProgressBarEnabledUiWork<HrcMetadata>() {
            @Override
            public void doWorkInForeground(HrcMetadata metadata) {
                // Null here means neither source produced metadata. The retry reruns only this
                // method, because the node section is already drawn.
                if (metadata == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRenderMetadata();
                        }
                    });
                    return;
                }
                ViewGroup cardContainer = findViewById(R.id.metadata_card_container);
                // Both containers are cleared before filling, so this method can refill them
                // without stacking duplicate views.
                cardContainer.removeAllViews();
                cardContainer.addView(new MetadataCardRendererFactory(PokerRangeMetadataActivity.this).createRendererFor(metadata).renderViewFor(metadata));

                ViewGroup additionalContainer = findViewById(R.id.metadata_additional_container);
                additionalContainer.removeAllViews();
                // The payouts section is added only when general metadata exists and its payout
                // range list is non-empty. Otherwise the additional container stays empty.
                if (metadata.getGeneralMetadata() != null && !metadata.getGeneralMetadata().getPrizePayoutRanges().isEmpty()) {
                    additionalContainer.addView(new MetadataPayoutsRenderer(PokerRangeMetadataActivity.this).renderViewFor(metadata));
                }
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        // A blank or missing title falls back to the base class title.
        return StringUtils.isBlank(title) ? super.getScreenTitle() : title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poker_range_metadata;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.poker_range_metadata_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}

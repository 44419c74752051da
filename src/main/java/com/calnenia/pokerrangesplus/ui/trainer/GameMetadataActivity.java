/*
 * Shows the spot behind a training hand. openRange serialises the metadata to JSON and passes the
 * label and blurb as plain extras, and performFirstInit decodes the metadata back into a field.
 * onCreate then fills the label, a card chosen by MetadataCardRendererFactory, and the blurb. The
 * label and blurb are read from the intent at draw time and never stored.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.ui.ranges.metadata.MetadataCardRendererFactory;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;


import org.apache.commons.lang3.StringUtils;

/**
 * The spot a training hand comes from: its label, game type, WSOP event and stage, table size,
 * stacks and description, and the session's blurb (a drill's name and description).
 */
public class GameMetadataActivity extends AbstractPokerRangesPlusActivity {

    private static final String METADATA_JSON = "GameMetadataActivity.METADATA_JSON";
    private static final String LABEL = "GameMetadataActivity.LABEL";
    private static final String BLURB = "GameMetadataActivity.BLURB";

    private HrcMetadata metadata;

    /**
     * The metadata travels as a JSON string, so it must survive a round trip through JsonHandler.
     * A null label or blurb just leaves that text empty.
     */
    public static void openRange(Activity parent, HrcMetadata metadata, String label, String blurb) {
        Intent intent = new Intent(parent, GameMetadataActivity.class);
        intent.putExtra(METADATA_JSON, JsonHandler.toJson(metadata));
        intent.putExtra(LABEL, label);
        intent.putExtra(BLURB, blurb);
        parent.startActivity(intent);
    }

    @Override
    protected boolean performFirstInit() {
        String json = getIntent().getStringExtra(METADATA_JSON);
        // Blank or missing JSON makes the screen refuse to initialise, and metadata then stays
        // null.
        if (StringUtils.isBlank(json)) {
            return false;
        }
        metadata = JsonHandler.fromJson(json, HrcMetadata.class);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // metadata is null when performFirstInit failed, and the card below needs it, so drawing
        // stops here.
        if (metadata == null) {
            return;
        }
        ((TextView) findViewById(R.id.game_metadata_label)).setText(getIntent().getStringExtra(LABEL));
        ViewGroup cardContainer = findViewById(R.id.game_metadata_card_container);
        // The container comes fresh from the layout on each onCreate, so the card is added without
        // clearing anything first.
        cardContainer.addView(new MetadataCardRendererFactory(this).createRendererFor(metadata).renderViewFor(metadata));
        ((TextView) findViewById(R.id.game_metadata_blurb)).setText(getIntent().getStringExtra(BLURB));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_metadata;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.game_metadata_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}

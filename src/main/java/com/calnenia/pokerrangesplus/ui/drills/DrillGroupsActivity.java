/*
 * Builds a screen of drill cards. On creation it fetches all drills in background work behind a
 * progress bar, then rebuilds the main container with a featured row followed by a browse-all
 * section. The fetched Drills object goes from loadAndRenderCards to renderCards, which empties
 * the container and runs the featured renderer before the browse renderer, so featured cards
 * always sit on top. A null fetch result is handled as a lost connection and offers a retry of the
 * same load. The refresh menu item clears both caches before fetching again. Sub-group cards open
 * the drill list for that sub-group, and user-drill cards open the user's own drill list.
 */
package com.calnenia.pokerrangesplus.ui.drills;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerrangesplus.drills.DrillGroup;
import com.calnenia.pokerrangesplus.drills.DrillGroupIconType;
import com.calnenia.pokerrangesplus.drills.DrillSubGroup;
import com.calnenia.pokerrangesplus.drills.Drills;
import com.calnenia.pokerrangesplus.drills.FetchAllDrillsService;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

/**
 * Activity that lists all {@link com.calnenia.pokerrangesplus.drills.DrillGroup}s.
 *
 */
public class DrillGroupsActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Created in onCreate and used only inside the background work to obtain the Drills model that
     * every renderer reads.
     */
    private FetchAllDrillsService fetchAllDrillsService;

    /**
     * Cleared together with webServiceCacheService, and only when a load runs with clearCache
     * true, which happens from the refresh menu item.
     */
    private CacheGtoGameService cacheGtoGameService;

    private WebServiceCacheService webServiceCacheService;

    @Override
    protected int getScreenTitleResource() {
        return R.string.drills_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drill_groups;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three services must exist before loadAndRenderCards runs, because its background
        // work dereferences them, so this order matters.
        fetchAllDrillsService = new FetchAllDrillsService(this);
        cacheGtoGameService = new CacheGtoGameService(this);
        webServiceCacheService = new WebServiceCacheService(this);

        loadAndRenderCards(false);
    }

    /**
     * With clearCache true both caches are emptied before the fetch, inside the same background
     * work, so the fetch always starts after the clear. The retry path passes the same flag, so
     * retrying a failed refresh clears the caches again.
     */
    private void loadAndRenderCards(final boolean clearCache) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Drills>() {
                                            @Override
                                            public Drills doWorkInBackground() {
                                                if (clearCache) {
                                                    cacheGtoGameService.clearAll();
                                                    webServiceCacheService.clearAll();
                                                }
                                                return fetchAllDrillsService.fetchAllDrills();
                                            }
                                        }, new ProgressBarEnabledUiWork<Drills>() {
                                            @Override
                                            public void doWorkInForeground(Drills drills) {
                                                // A null result means nothing is rendered:
                                                // renderCards is skipped, so any cards from an
                                                // earlier load stay on screen. The retry listener
                                                // re-enters this method, which can repeat as many
                                                // times as the fetch keeps failing.
                                                if (drills == null) {
                                                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                                                        @Override
                                                        public void onEvent() {
                                                            loadAndRenderCards(clearCache);
                                                        }
                                                    });
                                                    return;
                                                }
                                                renderCards(drills);
                                            }
                                        }
        );
    }

    private void renderCards(Drills drills) {
        // Without this a refresh would add a second featured row and browse section below the old
        // ones.
        getMainContainer().removeAllViews();
        renderFeaturedSection(drills);
        renderBrowseAllSection(drills);
    }

    /**
     * The layout supplies all of this card's content, so only the tap target is wired here.
     */
    private View createFeaturedUserDrillsCard(View.OnClickListener clickListener) {
        View rowView = getLayoutInflater().inflate(R.layout.drill_groups_featured_userdrill_card, null);
        rowView.findViewById(R.id.card_view).setOnClickListener(clickListener);
        return rowView;
    }

    /**
     * Both strings are upper-cased for display, so a featured name "Preflop" shows as "PREFLOP". A
     * null name or group name throws NullPointerException from toUpperCase.
     */
    private View createFeaturedCard(String featuredName, String subGroupName, DrillGroupIconType icon, View.OnClickListener clickListener) {
        View rowView = getLayoutInflater().inflate(R.layout.drill_groups_featured_card_1, null);

        final ImageView popularIcon = rowView.findViewById(R.id.choose_game_type_popular_icon);
        popularIcon.setImageResource(icon.getIconResourceId());

        final TextView popularTitle = rowView.findViewById(R.id.choose_game_type_popular_title);
        popularTitle.setText(featuredName.toUpperCase());

        final TextView subTitle = rowView.findViewById(R.id.group_featured_sub_title);
        subTitle.setText(subGroupName.toUpperCase());

        rowView.findViewById(R.id.card_view).setOnClickListener(clickListener);

        return rowView;
    }

    /**
     * The same user icon is used for the background and the foreground image. The count is the
     * size of the user drill list, so three user drills show "3". The listener goes on both the
     * card and its text container, so a tap on either opens the list.
     */
    private View renderUserDrillsCard(final Drills drills, final View.OnClickListener listener) {
        View rowView = getLayoutInflater().inflate(R.layout.drill_group_userdrills_card, null);

        final ImageView iconBg = rowView.findViewById(R.id.drill_group_icon_bg);
        iconBg.setImageResource(R.drawable.ic_gametype_user);

        final ImageView icon = rowView.findViewById(R.id.choose_game_type_row_icon);
        icon.setImageResource(R.drawable.ic_gametype_user);

        final TextView count = rowView.findViewById(R.id.user_drill_count);
        count.setText(String.valueOf(drills.getUserDrills().size()));

        final TextView textView = rowView.findViewById(R.id.choose_game_type_row_game_type);
        // Set as a literal and already upper-case, unlike the titles in the other card builders,
        // which are upper-cased from data.
        textView.setText("MY DRILLS");

        rowView.findViewById(R.id.card_view).setOnClickListener(listener);
        rowView.findViewById(R.id.choose_game_type_row_game_type_container).setOnClickListener(listener);

        return rowView;
    }

    /**
     * One icon resource fills both the background and the foreground image. The title is
     * upper-cased, and the listener is attached to both the card and the text container, as in
     * renderUserDrillsCard.
     */
    private View renderBrowseCard1(String title, View.OnClickListener listener, DrillGroupIconType iconType) {

        View rowView = getLayoutInflater().inflate(R.layout.drill_group_card_1, null);

        final ImageView iconBg = rowView.findViewById(R.id.drill_group_icon_bg);
        iconBg.setImageResource(iconType.getIconResourceId());

        final ImageView icon = rowView.findViewById(R.id.choose_game_type_row_icon);
        icon.setImageResource(iconType.getIconResourceId());

        final TextView textView = rowView.findViewById(R.id.choose_game_type_row_game_type);
        textView.setText(title.toUpperCase());

        rowView.findViewById(R.id.card_view).setOnClickListener(listener);
        rowView.findViewById(R.id.choose_game_type_row_game_type_container).setOnClickListener(listener);

        return rowView;
    }

    /**
     * For each drill group, in list order, this adds a header row with the group name and then a
     * row holding one card per sub-group. A group with no sub-groups still gets its header and an
     * empty row. The CUSTOM section goes after all groups, and the finished view is added to the
     * main container last, below the featured section.
     */
    private void renderBrowseAllSection(Drills drills) {
        final ViewGroup mainContainer = getMainContainer();

        final ViewGroup drillTypeView = (ViewGroup) getLayoutInflater().inflate(R.layout.drill_groups_browse_all, null);
        final ViewGroup browseAllContainer = drillTypeView.findViewById(R.id.drill_groups_browse_all_container);
        for (final DrillGroup drillGroup : drills.getDrillGroups()) {
            final ViewGroup headerRow = (ViewGroup) getLayoutInflater().inflate(R.layout.drill_group_browse_all_section_header_row, null);
            final TextView sectionTitle = headerRow.findViewById(R.id.choose_game_type_browse_all_section_header_row_section_title);
            sectionTitle.setText(drillGroup.getName());
            browseAllContainer.addView(headerRow);

            final ViewGroup textRow = (ViewGroup) getLayoutInflater().inflate(R.layout.choose_game_type_browse_all_row_2, null);
            browseAllContainer.addView(textRow);

            final ViewGroup cellContainer = textRow.findViewById(R.id.cell_scroller_container);
            for (final DrillSubGroup subGroup : drillGroup.getDrillSubGroups()) {
                final View cardView = renderBrowseCard1(
                        subGroup.getName(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the sub-group's plain name as the title of the opened
                                // list, while featured cards pass the featured name instead.
                                ListAllDrillsActivity.openForSubGroup(DrillGroupsActivity.this,
                                        subGroup.getSubGroupId(), subGroup.getName());
                            }
                        }, subGroup.getIconType()
                );
                cellContainer.addView(cardView);
            }
        }

        // Called after the loop so that CUSTOM is always the last section of the browse list.
        renderUserDrillsSection(drills, browseAllContainer);

        mainContainer.addView(drillTypeView);
    }

    /**
     * Adds nothing when no user drills exist. Otherwise it adds a CUSTOM header and a row with a
     * single card that shows the user drill count.
     */
    private void renderUserDrillsSection(final Drills drills, final ViewGroup browseAllContainer) {
        if (drills.isUserDrillsPresent()) {
            final ViewGroup headerRow = (ViewGroup) getLayoutInflater().inflate(R.layout.drill_group_browse_all_section_header_row, null);
            final TextView sectionTitle = headerRow.findViewById(R.id.choose_game_type_browse_all_section_header_row_section_title);
            sectionTitle.setText("CUSTOM");
            browseAllContainer.addView(headerRow);

            final ViewGroup textRow = (ViewGroup) getLayoutInflater().inflate(R.layout.choose_game_type_browse_all_row_2, null);
            browseAllContainer.addView(textRow);

            final ViewGroup cellContainer = textRow.findViewById(R.id.cell_scroller_container);

            final View cardView = renderUserDrillsCard(
                    drills,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent intent = new Intent(DrillGroupsActivity.this, ListAllUserDrillsActivity.class);
                            startActivity(intent);
                        }
                    }
            );
            cellContainer.addView(cardView);


        }
    }

    /**
     * The section view is attached to the main container before its cards are added. This works
     * because cards go into cardContainer through a reference held here. The user-drill card, if
     * any, comes first, followed by one card per featured sub-group in list order, each titled
     * with its featured name and subtitled with its group name.
     */
    private void renderFeaturedSection(final Drills drills) {
        final ViewGroup mainContainer = getMainContainer();

        final ViewGroup drillTypeView = (ViewGroup) getLayoutInflater().inflate(R.layout.drill_groups_featured, null);
        mainContainer.addView(drillTypeView);

        final ViewGroup cardContainer = drillTypeView.findViewById(R.id.choose_game_type_row_container_scroller_container);

        if (drills.isUserDrillsPresent()) {
            cardContainer.addView(createFeaturedUserDrillsCard(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent intent = new Intent(DrillGroupsActivity.this, ListAllUserDrillsActivity.class);
                            startActivity(intent);
                        }
                    }
            ));
        }
        for (final DrillSubGroup drillSubGroup : drills.getFeaturedDrillSubGroups()) {
            final DrillGroupIconType iconType = drillSubGroup.getIconType();
            final View cardView = createFeaturedCard(
                    drillSubGroup.getFeaturedName(),
                    drillSubGroup.getGroupName(),
                    iconType,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ListAllDrillsActivity.openForSubGroup(DrillGroupsActivity.this,
                                    drillSubGroup.getSubGroupId(), drillSubGroup.getFeaturedName());
                        }
                    }
            );
            cardContainer.addView(cardView);
        }
    }

    /**
     * Looked up on each call. Both section renderers add their views to this container, and
     * renderCards empties it.
     */
    private ViewGroup getMainContainer() {
        return findViewById(R.id.drill_types_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drill_groups, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Reloads with clearCache true and returns true to mark the item as handled. Any other
            // item goes to the superclass.
            case R.id.action_menu_refresh:
                loadAndRenderCards(true);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

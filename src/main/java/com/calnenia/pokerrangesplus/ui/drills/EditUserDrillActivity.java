/*
 * Renames an existing user drill. openUpdateDrillsScreen puts the drill's key and current name
 * into the intent, and performFirstInit reads them back, accepting the screen only when the key is
 * not blank. onCreate pre-fills the name field with the current name and wires the save button to
 * a background update through SaveDrillsService, which closes the screen once its UI step runs.
 */
package com.calnenia.pokerrangesplus.ui.drills;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.drills.SaveDrillsService;
import com.calnenia.pokerrangesplus.drills.user.UserDrill;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Edit user drill activity
 *
 */
public class EditUserDrillActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Extra for the current name, used only to pre-fill the text field.
     */
    public static String BUNDLE_KEY_DRILL_NAME = "EditUserDrillActivity.BUNDLE_KEY_DRILL_NAME";
    /**
     * Extra for the key that identifies which drill updateUserDrill changes.
     */
    public static String BUNDLE_KEY_DRILL_KEY = "EditUserDrillActivity.BUNDLE_KEY_DRILL_KEY";

    private TextInputLayout name_field_layout;
    private TextInputEditText name_field_value;

    /**
     * Required to be non-blank by performFirstInit, and passed unchanged to updateUserDrill on
     * every save.
     */
    private String drillKey;
    /**
     * Not validated, so it can be null if the extra is absent.
     */
    private String drillName;

    @Override
    protected int getScreenTitleResource() {
        return R.string.userdrills_update_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_user_drills;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name_field_layout = findViewById(R.id.name_field_layout);
        name_field_value = findViewById(R.id.name_field_value);
        // Relies on drillName having been read from the extras by performFirstInit.
        name_field_value.setText(drillName);

        final View saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Void>() {
                                                    @Override
                                                    public Void doWorkInBackground() throws FeatureLockedException {
                                                        // A new service is built for each save click.
                                                        final SaveDrillsService saveDrillsService = new SaveDrillsService(EditUserDrillActivity.this);
                                                        // The field text is read when the background work
                                                        // runs and passed exactly as typed, with no blank
                                                        // check here.
                                                        saveDrillsService.updateUserDrill(drillKey, name_field_value.getText().toString());
                                                        return null;
                                                    }
                                                }, new ProgressBarEnabledUiWork<Void>() {
                                                    @Override
                                                    public void doWorkInForeground(final Void unused) {
                                                        // Closes the screen only after the save work has
                                                        // returned, so the update comes before the finish.
                                                        EditUserDrillActivity.this.finish();
                                                    }
                                                }
                );
            }
        });
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            drillKey = extras.getString(BUNDLE_KEY_DRILL_KEY);
            drillName = extras.getString(BUNDLE_KEY_DRILL_NAME);
            // Only the key decides success, so a missing name still opens the screen with an empty
            // field.
            return StringUtils.isNotBlank(drillKey);
        }
        return false;
    }

    /**
     * Launches the activity that allows the user to rename an existing user drill
     */
    public static void openUpdateDrillsScreen(final ListAllUserDrillsActivity srcActivity, final UserDrill userDrill) {
        // The key and the name both come from the drill's configuration, matching the two extras
        // that performFirstInit reads.
        final Intent intent = new Intent(srcActivity, EditUserDrillActivity.class);
        intent.putExtra(BUNDLE_KEY_DRILL_KEY, userDrill.getDrillConfiguration().getKey());
        intent.putExtra(BUNDLE_KEY_DRILL_NAME, userDrill.getDrillConfiguration().getName());
        srcActivity.startActivity(intent);
    }
}

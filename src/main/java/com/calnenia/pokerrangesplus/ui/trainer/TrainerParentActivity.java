package com.calnenia.pokerrangesplus.ui.trainer;

import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;

/**
 * The trainer hub: the ways to start training.
 */
public class TrainerParentActivity extends AbstractPokerRangesPlusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.trainer_quickstart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity.startWithQuickstart(TrainerParentActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trainer_parent;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.trainer_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}

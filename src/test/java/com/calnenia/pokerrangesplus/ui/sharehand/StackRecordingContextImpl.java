/*
 * Shadows ContextImpl so that stacks started through startActivitiesAsUser are recorded, not
 * launched.
 */
package com.calnenia.pokerrangesplus.ui.sharehand;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records what TaskStackBuilder starts: the host has no task manager to start a stack.
 */
@Implements(className = "android.app.ContextImpl")
public class StackRecordingContextImpl extends ShadowContextImpl {

    /**
     * Static and shared by every test that uses the shadow, so each test clears it before it
     * starts.
     */
    static final List<Intent> STARTED = new ArrayList<>();

    /**
     * Keeps the intents in launch order and returns 0 without starting anything.
     */
    @Implementation
    protected int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
        STARTED.addAll(Arrays.asList(intents));
        return 0;
    }
}

/*
 * Gives every screen the same startup sequence and a way to run slow work off the UI thread.
 * onCreate creates the LicenseRegistry and sets the subclass layout. It then asks performFirstInit
 * whether to continue, and only after that sets the title and the up arrow. doBackgroundLoad runs
 * work on a pool shared by all screens and posts the outcome back through runOnUiThread. When
 * asked to block, it wraps the work in the single dialog held in loadingDialog.
 * noInternetConnection and getBugReporter are helpers that screens call directly.
 */
package com.calnenia.pokerrangesplus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.bugreport.BugReporter;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens: sets the layout, runs performFirstInit (the screen closes when it
 * fails), sets the title, and runs background work with its result delivered on the UI thread.
 */
public abstract class AbstractPokerRangesPlusActivity extends AppCompatActivity {

    /**
     * Static, so one pool serves every screen and outlives any single activity. A cached pool
     * starts a new thread whenever none is idle, so loads never queue behind each other.
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Created in onCreate before performFirstInit, so subclasses may already use
     * getLicenseRegistry while initialising.
     */
    private LicenseRegistry licenseRegistry;
    /**
     * The one visible loading dialog, or null when none is shown; only showLoading and hideLoading
     * change it.
     */
    private ProgressDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract int getScreenTitleResource();

    /**
     * Top-level screens show no up arrow.
     */
    protected abstract boolean isHamburgerEnabledScreen();

    /**
     * Reads what the screen needs (usually the intent's extras); false closes the screen.
     */
    protected boolean performFirstInit() {
        // The default keeps every screen open.
        return true;
    }

    protected String getScreenTitle() {
        return getString(getScreenTitleResource());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenseRegistry = new LicenseRegistry(this);
        // The layout is set before performFirstInit so initialisation can already look up views.
        setContentView(getLayoutId());
        if (!performFirstInit()) {
            PokerRangesPlusLogger.w("Screen [" + getClass().getSimpleName() + "] lacks what it needs ... closing it");
            finish();
            return;
        }
        // Set only after a successful init, because an overriding getScreenTitle may use what init
        // read.
        setTitle(getScreenTitle());
        if (getSupportActionBar() != null) {
            // Sub-screens get the up arrow, and onOptionsItemSelected answers it by finishing.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isHamburgerEnabledScreen());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply closes this screen and returns to whichever screen started it; no parent
            // screen is opened.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public LicenseRegistry getLicenseRegistry() {
        return licenseRegistry;
    }

    public BugReporter getBugReporter() {
        return new BugReporter(this);
    }

    public <T> void doBackgroundLoadWithProgressBar(ProgressBarEnabledBackgroundWork<T> backgroundWork, ProgressBarEnabledUiWork<T> uiWork) {
        doBackgroundLoad(backgroundWork, uiWork, true);
    }

    /**
     * Runs backgroundWork off the UI thread and hands its result to uiWork on the UI thread. With
     * loadWithBlock a progress dialog blocks the screen meanwhile. A FeatureLockedException ends
     * the work without calling uiWork; a failure hands uiWork no result.
     */
    public <T> void doBackgroundLoad(final ProgressBarEnabledBackgroundWork<T> backgroundWork, final ProgressBarEnabledUiWork<T> uiWork, final boolean loadWithBlock) {
        if (loadWithBlock) {
            showLoading();
        }
        BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the work throws or is locked, so a failed load reaches uiWork as
                // null.
                T result = null;
                boolean locked = false;
                try {
                    result = backgroundWork.doWorkInBackground();
                } catch (FeatureLockedException e) {
                    PokerRangesPlusLogger.w("Feature is locked", e);
                    locked = true;
                } catch (RuntimeException e) {
                    // Handed on as no result, which the screens treat as no connection.
                    PokerRangesPlusLogger.e("Background work failed", e);
                }
                // Copied into finals so the anonymous UI runnable can read them.
                final T finalResult = result;
                final boolean finalLocked = locked;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while the work ran; then neither the dialog
                        // nor uiWork is touched.
                        if (isDestroyed()) {
                            return;
                        }
                        if (loadWithBlock) {
                            hideLoading();
                        }
                        if (!finalLocked) {
                            uiWork.doWorkInForeground(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the user there is no connection; retry calls onRetry.
     */
    public void noInternetConnection(final PokerRangesPlusGeneralListener onRetry) {
        // The dialog is not cancelable, so the user must pick retry or close. Close has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_connection_title)
                .setMessage(R.string.no_internet_connection_message)
                .setCancelable(false)
                .setPositiveButton(R.string.no_internet_connection_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the UI thread, as dialog clicks do.
                        onRetry.onEvent();
                    }
                })
                .setNegativeButton(R.string.no_internet_connection_close, null)
                .show();
    }

    public void showLoading() {
        // A second call while the dialog is showing does nothing, so overlapping blocking loads
        // share one dialog.
        if (loadingDialog == null) {
            // Indeterminate and not cancelable, so the back button cannot dismiss it while the
            // work runs.
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading creates a fresh dialog.
            loadingDialog = null;
        }
    }
}

// Stand-in for Firebase, written for this app.
package com.google.firebase.remoteconfig;

/** Carries nothing: with no server behind the stand-in, developer mode changes nothing. */
public final class FirebaseRemoteConfigSettings {

    public static final class Builder {
        /**
         * The flag is dropped here, whereas Firebase's settings keep it and report it through
         * isDeveloperModeEnabled.
         */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

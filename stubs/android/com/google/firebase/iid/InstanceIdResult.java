// Stand-in for Firebase, written for this app.
package com.google.firebase.iid;

/**
 * Declares only getToken, whereas Firebase's InstanceIdResult also declares getId.
 */
public interface InstanceIdResult {
    String getToken();
}

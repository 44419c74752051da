/*
 * Names the two installation time types and adds a string lookup that never throws.
 */
package com.calnenia.pokerrangesplus.installation;

public enum InstallationTimeType {

    NEW, EXISTING;

    /**
     * Unlike valueOf, a null or unmatched name returns null instead of throwing, so callers must
     * handle null.
     */
    public static InstallationTimeType valueOfSafely(String value)  {
        for (InstallationTimeType candidate : InstallationTimeType.values()) {
            if (candidate.name().equals(value)) {
                return candidate;
            }
        }
        return null;
    }
}

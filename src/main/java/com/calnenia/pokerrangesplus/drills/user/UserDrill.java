/*
 * Holds a saved drill as a mutable pair of its configuration and its creation time, both null
 * until their setters are called.
 */
package com.calnenia.pokerrangesplus.drills.user;

import com.calnenia.pokerrangesplus.drills.DrillConfiguration;

import java.util.Date;

public class UserDrill {

    private DrillConfiguration drillConfiguration;
    /**
     * java.util.Date is mutable, and the getter and setter pass the same instance straight
     * through.
     */
    private Date createdOn;

    public DrillConfiguration getDrillConfiguration() {
        return drillConfiguration;
    }

    public void setDrillConfiguration(DrillConfiguration drillConfiguration) {
        this.drillConfiguration = drillConfiguration;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}

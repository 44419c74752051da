/*
 * A mutable holder filled through setters; id is the row key in user_group_codes.
 */
package com.calnenia.pokerrangesplus.coach;

/**
 * A coach group code the user entered, as stored in user_group_codes.
 */
public class CoachGroupCode {

    private long id;
    private String code;
    private boolean active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

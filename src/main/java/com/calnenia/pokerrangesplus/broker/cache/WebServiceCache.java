/*
 * Holds one cached web-service response: the request path, its body, the creation time and the
 * database row id. The expired flag starts false and can only be set from this package, which the
 * cache service does when an entry is older than its age limit.
 */
package com.calnenia.pokerrangesplus.broker.cache;

import java.util.Date;

public class WebServiceCache {

    private String path;

    private String responseBody;

    private Date createdOn;

    private Long id;

    private boolean expired = false;

    public WebServiceCache(String path, String responseBody, Date createdOn, Long id) {
        this.path = path;
        this.responseBody = responseBody;
        this.createdOn = createdOn;
        this.id=id;
    }

    /**
     * Leaves id null; save does not read the id, because it takes the row id returned by the
     * insert instead.
     */
    public WebServiceCache(Date createdOn, String path, String responseBody) {
        this.createdOn = createdOn;
        this.path = path;
        this.responseBody = responseBody;
    }

    public boolean isExpired() {
        return expired;
    }

    void expire(){
        this.expired=true;
    }

    public Long getId() {
        return id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public String getPath() {
        return path;
    }

    public String getResponseBody() {
        return responseBody;
    }
}

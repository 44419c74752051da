/*
 * Holds one promotion as the promotion service receives it from the server: an unlock code, a
 * display label, two millisecond values, a status and the app it applies to. The no-argument
 * constructor and setters let an instance be built empty and filled field by field; the full
 * constructor sets everything at once.
 */
package com.calnenia.pokerrangesplus.promotions;

public class Promotion {

    private String code;
    private String label;
    /**
     * A span in milliseconds, not a point in time.
     */
    private long durationInMs;
    /**
     * A timestamp in milliseconds since the Unix epoch. Nothing in this class checks it against
     * durationInMs or the current time.
     */
    private long startTimeExpirationInMsFromEpoch;
    /**
     * Null when the instance comes from the no-argument constructor and no setter has run.
     */
    private PromotionStatus status;
    private PromotionApp app;

    public Promotion() {}

    /**
     * The assignment order below differs from the parameter order. Each field still gets the
     * argument of the same name.
     */
    public Promotion(String code, String label, long durationInMs, long startTimeExpirationInMsFromEpoch, PromotionStatus status, PromotionApp app) {
        this.app = app;
        this.code = code;
        this.label = label;
        this.durationInMs = durationInMs;
        this.startTimeExpirationInMsFromEpoch = startTimeExpirationInMsFromEpoch;
        this.status = status;
    }

    public PromotionApp getApp() {
        return app;
    }

    public void setApp(PromotionApp app) {
        this.app = app;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getDurationInMs() {
        return durationInMs;
    }

    public void setDurationInMs(long durationInMs) {
        this.durationInMs = durationInMs;
    }

    public long getStartTimeExpirationInMsFromEpoch() {
        return startTimeExpirationInMsFromEpoch;
    }

    public void setStartTimeExpirationInMsFromEpoch(long startTimeExpirationInMsFromEpoch) {
        this.startTimeExpirationInMsFromEpoch = startTimeExpirationInMsFromEpoch;
    }

    public PromotionStatus getStatus() {
        return status;
    }

    public void setStatus(PromotionStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Wraps code and label in single quotes and prints null fields as "null". PromotionService
        // writes this text to its log after a lookup.
        return "{" +
                "code='" + code + '\'' +
                ", label='" + label + '\'' +
                ", durationInMs=" + durationInMs +
                ", startTimeExpirationInMsFromEpoch=" + startTimeExpirationInMsFromEpoch +
                ", status=" + status +
                ", app=" + app +
                '}';
    }

}

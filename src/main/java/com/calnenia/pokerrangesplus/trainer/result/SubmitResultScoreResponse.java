/*
 * Holds the two response values as private long fields, each 0 when not filled.
 */
package com.calnenia.pokerrangesplus.trainer.result;

/**
 * The server's answer to a score submission: the id it stored the result under and when it
 * received it. ResultSubmissionService only logs it.
 */
public class SubmitResultScoreResponse {

    private long resultId;
    private long receivedTimestampInMs;
}

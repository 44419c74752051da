package com.calnenia.pokerrangesplus.trainer.result;

/**
 * The server's answer to a score submission; ResultSubmissionService only logs it.
 */
public class SubmitResultScoreResponse {
}

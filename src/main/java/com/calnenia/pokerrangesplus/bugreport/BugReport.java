/*
 * Supplies the subject and the body details that BugReporter puts into a support email.
 */
package com.calnenia.pokerrangesplus.bugreport;

/**
 * What a bug report tells support: a short subject and the details of the problem's context.
 */
public interface BugReport {

    String getSubject();

    String getDetails();
}

package com.calnenia.pokerrangesplus.users;

/**
 * Built from the JSON response of the account create call in UsersAccountService, which reads only
 * the account id.
 */
public class UserAccount {
	
	private String accountId;
	/**
	 * Boxed, so it stays null unless a value is set.
	 */
	private Long timestampInMs;

	/**
     * @return the timestampInMs
     */
    public Long getTimestampInMs() {
        return timestampInMs;
    }

    /**
     * @param timestampInMs the timestampInMs to set
     */
    public void setTimestampInMs(Long timestampInMs) {
        this.timestampInMs = timestampInMs;
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

}

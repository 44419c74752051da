/*
 * Mutable data carrier for one score submission: spot key, user id, gtorChange and
 * evLossZeroOrNegative. ResultSubmissionService converts the whole object with JsonHandler.toJson
 * and logs its spot key and gtorChange. Values come either from the four-argument constructor or
 * from the setters; the no-argument constructor leaves every field null.
 */
package com.calnenia.pokerrangesplus.trainer.result;

import java.math.BigDecimal;

public class SubmitResultScoreRequest {

	private String spotKey;
	private String userId;
	private BigDecimal gtorChange;
	private BigDecimal evLossZeroOrNegative;
	
	public SubmitResultScoreRequest() { }
	
	public SubmitResultScoreRequest(String spotKey, String userId, BigDecimal gtorChange, BigDecimal evLossZeroOrNegative) {
		this.spotKey = spotKey;
		this.userId = userId;
		this.gtorChange = gtorChange;
		this.evLossZeroOrNegative = evLossZeroOrNegative;
	}
	
	public String getSpotKey() {
		return spotKey;
	}
	public void setSpotKey(String spotKey) {
		this.spotKey = spotKey;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public BigDecimal getGtorChange() {
		return gtorChange;
	}
	public void setGtorChange(BigDecimal gtorChange) {
		this.gtorChange = gtorChange;
	}
	public BigDecimal getEvLossZeroOrNegative() {
		return evLossZeroOrNegative;
	}
	public void setEvLossZeroOrNegative(BigDecimal evLossZeroOrNegative) {
		this.evLossZeroOrNegative = evLossZeroOrNegative;
	}
	
}

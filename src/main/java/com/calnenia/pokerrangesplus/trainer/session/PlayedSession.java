/*
 * Holds the running totals of one training session, matching a row of the played_sessions table
 * that PlayedSessionService reads and writes. It keeps per-result counters, the hand count, the
 * summed EV loss, the latest score percentage, the score change total and the latest result type.
 * It also keeps the join rows that link the session to the individual scores of its hands.
 * PlayedSessionService.updateSession changes these fields in memory before it writes them back.
 */
package com.calnenia.pokerrangesplus.trainer.session;

import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayedSession implements Serializable {

	private static final long serialVersionUID = 5455607212235715349L;
	
	private long id;
	private Date createdOn;
	private GameServerCallType sessionStartType;
	/**
	 * updateSession raises exactly one of the three counters per hand, chosen by the hand's result
	 * type, while countOfHands rises on every hand.
	 */
	private int countOfCorrects;
	private int countOfOks;
	private int countOfMistakes;
	private int countOfHands;
	/**
	 * The BigDecimal totals start at ZERO so a fresh instance can be added to without null checks;
	 * rows loaded from the database overwrite them.
	 */
	private BigDecimal evLossTotal = BigDecimal.ZERO;
	private BigDecimal gtoScorePercentageFrom0To1 = BigDecimal.ZERO;
	private BigDecimal gtoScoreChangeTotal = BigDecimal.ZERO;
	private GtoRangeGameActionChoiceAssessmentType resultType;
	
	/**
	 * Starts empty; PlayedSessionService appends one entry per hand in createSession and
	 * updateSession, and every stored entry in fetchAllPastGamesForSession.
	 */
	private List<PlayedSessionGtoScore> playedSessionGtoScores = new ArrayList<>();
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public Date getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}
	public GameServerCallType getSessionStartType() {
		return sessionStartType;
	}
	public void setSessionStartType(GameServerCallType sessionStartType) {
		this.sessionStartType = sessionStartType;
	}
	public int getCountOfCorrects() {
		return countOfCorrects;
	}
	public void setCountOfCorrects(int countOfCorrects) {
		this.countOfCorrects = countOfCorrects;
	}
	public int getCountOfOks() {
		return countOfOks;
	}
	public void setCountOfOks(int countOfOks) {
		this.countOfOks = countOfOks;
	}
	public int getCountOfMistakes() {
		return countOfMistakes;
	}
	public void setCountOfMistakes(int countOfMistakes) {
		this.countOfMistakes = countOfMistakes;
	}
	public int getCountOfHands() {
		return countOfHands;
	}
	public void setCountOfHands(int countOfHands) {
		this.countOfHands = countOfHands;
	}
	public BigDecimal getEvLossTotal() {
		return evLossTotal;
	}

	/**
	 * Rounds to two decimals HALF_UP, e.g. a total of 5 over 3 hands gives 1.67. With a hand count
	 * of 0 the division throws ArithmeticException.
	 */
	public BigDecimal getAverageEvLossPerHand() {
		return evLossTotal.divide(new BigDecimal(getCountOfHands()), 2, RoundingMode.HALF_UP);
	}
	
	public void setEvLossTotal(BigDecimal evLossTotal) {
		this.evLossTotal = evLossTotal;
	}
	public BigDecimal getGtoScorePercentageFrom0To1() {
		return gtoScorePercentageFrom0To1;
	}
	/**
	 * The scale is not reset, so 0.75 becomes 75.00.
	 */
	public BigDecimal getGtoScorePercentageFrom0To100() {
		return gtoScorePercentageFrom0To1.multiply(new BigDecimal(100));
	}
	public void setGtoScorePercentageFrom0To1(BigDecimal gtoScorePercentageFrom0To1) {
		this.gtoScorePercentageFrom0To1 = gtoScorePercentageFrom0To1;
	}
	public BigDecimal getGtoScoreChangeTotal() {
		return gtoScoreChangeTotal;
	}
	public void setGtoScoreChangeTotal(BigDecimal gtoScoreChangeTotal) {
		this.gtoScoreChangeTotal = gtoScoreChangeTotal;
	}
	public GtoRangeGameActionChoiceAssessmentType getResultType() {
		return resultType;
	}
	public void setResultType(GtoRangeGameActionChoiceAssessmentType resultType) {
		this.resultType = resultType;
	}
	public List<PlayedSessionGtoScore> getPlayedSessionGtoScores() {
		return playedSessionGtoScores;
	}
	public void setPlayedSessionGtoScores(List<PlayedSessionGtoScore> playedSessionGtoScores) {
		this.playedSessionGtoScores = playedSessionGtoScores;
	}
	
}

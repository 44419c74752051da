/*
 * Represents one row of the played_session_gto_scores join table, which links a PlayedSession to
 * one GtoScore. PlayedSessionService either passes all four values to the constructor when it
 * loads a session's history, or reads only id and handCount from the row and sets the session and
 * score afterwards.
 */
package com.calnenia.pokerrangesplus.trainer.session;

import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;

public class PlayedSessionGtoScore {
	
	private long id;
	private GtoScore gtoScore;
	private PlayedSession playedSession;
	/**
	 * Set to 1 for a session's first hand, then to the session's new hand total on each update, so
	 * it records the hand's position within the session.
	 */
	private int handCount;
	
	public PlayedSessionGtoScore() { }
	
	public PlayedSessionGtoScore(long id, PlayedSession playedSession, GtoScore gtoScore, int handCount) {
		this.id = id;
		this.playedSession = playedSession;
		this.gtoScore = gtoScore;
		this.handCount = handCount;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public PlayedSession getPlayedSession() {
		return playedSession;
	}

	public void setPlayedSession(PlayedSession playedSession) {
		this.playedSession = playedSession;
	}

	public GtoScore getGtoScore() {
		return gtoScore;
	}
	
	public void setGtoScore(GtoScore gtoScore) {
		this.gtoScore = gtoScore;
	}
	
	public int getHandCount() {
		return handCount;
	}
	
	public void setHandCount(int handCount) {
		this.handCount = handCount;
	}

}

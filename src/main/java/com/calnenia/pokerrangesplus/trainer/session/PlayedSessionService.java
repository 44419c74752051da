/*
 * Stores and loads training sessions in SQLite. createSession inserts a session row for the first
 * hand, and updateSession folds in each later hand, rewrites the totals and adds a join row
 * linking the session to that hand's GtoScore. Both re-read the join row they inserted and attach
 * it to the returned session. The fetch methods rebuild sessions from played_sessions, and
 * fetchAllPastGamesForSession also loads each linked score with its played game. Every database
 * call goes through a fresh DatabaseCommandExecutor built from the stored context.
 */
package com.calnenia.pokerrangesplus.trainer.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoPlayedGamesService;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayedSessionService {

	private final Context context;

	public PlayedSessionService(Context context) {
		this.context = context;
	}
	
	/**
	 * Maps the current cursor row onto a new PlayedSession without loading its join rows.
	 * created_on holds epoch milliseconds. The enum columns are read with valueOf, so a stored
	 * name that matches no constant throws IllegalArgumentException.
	 */
	private PlayedSession createPlayedSessionFromCursor(Cursor cursor) {
		PlayedSession session = new PlayedSession();
		session.setId(cursor.getLong(cursor.getColumnIndex("id")));
		session.setCreatedOn(new Date(cursor.getLong(cursor.getColumnIndex("created_on"))));
		
		session.setSessionStartType(GameServerCallType.valueOf(cursor.getString(cursor.getColumnIndex("session_start_type"))));
		session.setCountOfCorrects(cursor.getInt(cursor.getColumnIndex("count_of_corrects")));
		session.setCountOfOks(cursor.getInt(cursor.getColumnIndex("count_of_oks")));
		session.setCountOfMistakes(cursor.getInt(cursor.getColumnIndex("count_of_mistakes")));
		
		session.setCountOfHands(cursor.getInt(cursor.getColumnIndex("count_of_hands")));
		
		session.setCountOfCorrects(cursor.getInt(cursor.getColumnIndex("count_of_corrects")));
		
		// The decimal totals are stored as text from BigDecimal.toString and parsed back here,
		// which keeps their exact digits and scale.
		session.setEvLossTotal(new BigDecimal(cursor.getString(cursor.getColumnIndex("ev_loss_total"))));
		session.setGtoScorePercentageFrom0To1(new BigDecimal(cursor.getString(cursor.getColumnIndex("gto_score_percentage_from_0_to_1"))));
		session.setGtoScoreChangeTotal(new BigDecimal(cursor.getString(cursor.getColumnIndex("gto_score_change_total"))));
		
		session.setResultType(GtoRangeGameActionChoiceAssessmentType.valueOf(cursor.getString(cursor.getColumnIndex("result_type"))));
		return session;
	}
	
	/**
	 * The session insert must run first because the join row needs its generated id. Both rows are
	 * then read back so the returned objects carry the database ids.
	 */
	public PlayedSession createSession(final GameServerCallType gameServerCallType, final GtoScore score, final GtorScore gtorScore, final BigDecimal gtoScoreChangeTotal) {
		final DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
				
		final Long playedSessionId = executor.execute(new DatabaseCommand<Long>() {
			@Override
			public Long execute() {
				final ContentValues values = new ContentValues();
				values.put("created_on", System.currentTimeMillis());
				values.put("session_start_type", gameServerCallType.name());
				
				int corrects = 0;
				int oks = 0;
				int mistakes = 0;
				// Only the counter matching this hand's result starts at 1; any other result type
				// leaves all three at 0.
				switch (score.getResultType()) {
				case CORRECT:
					corrects = 1;
					break;
				case OK:
					oks = 1;
					break;
				case MISTAKE:
					mistakes = 1;
					break;
				}
				values.put("count_of_corrects", corrects);
				values.put("count_of_oks", oks);
				values.put("count_of_mistakes", mistakes);
				
				values.put("count_of_hands", 1);
				// For a new session, the EV loss total is just this hand's change.
				values.put("ev_loss_total", score.getEvLossChange().toString());
				values.put("gto_score_percentage_from_0_to_1", gtorScore.getPercentageFrom0To1().toString());
				values.put("gto_score_change_total", gtoScoreChangeTotal.toString());
				// Here the stored result type is taken from this hand's score.
				values.put("result_type", score.getResultType().name());
				
				return getDatabase().insert("played_sessions", null, values);	
			}
		});
		
		// Links the new session to this hand's score as hand 1.
		final Long joinTableId = executor.execute(new DatabaseCommand<Long>() {
			@Override
			public Long execute() {
				final ContentValues values = new ContentValues();
				values.put("played_sessions_id", playedSessionId);
				values.put("gto_scores_id", score.getId());
				values.put("hand_count", 1);
				return getDatabase().insert("played_session_gto_scores", null, values);	
			}
		});

		// The join object read back holds only id and hand count, so the session and score are
		// attached here before it is added to the session's list.
		PlayedSession playedSession = getPlayedSession(playedSessionId);
		PlayedSessionGtoScore playedSessionJoinTable = getPlayedSessionJoinTable(joinTableId);
		playedSessionJoinTable.setPlayedSession(playedSession);
		playedSessionJoinTable.setGtoScore(score);
		playedSession.getPlayedSessionGtoScores().add(playedSessionJoinTable);
				
		return playedSession;
	}
	
	/**
	 * Loads the session row, then each join row joined with its gto_scores and played_games rows.
	 * The join columns are aliased (psgs_id, psgs_hand_count) because gs.* also brings an id
	 * column, so the join's own values get distinct names.
	 */
	public PlayedSession fetchAllPastGamesForSession(final Long sessionId) {
		
		// getPlayedSession returns null for an unknown id, and the addAll below then throws
		// NullPointerException.
		final PlayedSession playedSession = this.getPlayedSession(sessionId);
		List<PlayedSessionGtoScore> pastScores = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PlayedSessionGtoScore>>() {
			@Override
			public List<PlayedSessionGtoScore> execute() {
				List<PlayedSessionGtoScore> returnList = new ArrayList<>();
				// The inner join drops any score that has no played_games row, and it repeats a
				// score once for each matching played_games row.
				Cursor cursor = rawQuery("SELECT psgs.id as psgs_id, psgs.played_sessions_id as psgs_played_sessions_id, psgs.hand_count as psgs_hand_count, gs.id as orig_gto_scores_id, gs.*, pg.* FROM "
						+ "played_session_gto_scores psgs, "
						+ "gto_scores gs, "
						+ "played_games pg "
						+ "WHERE psgs.gto_scores_id = gs.id "
						+ "AND pg.gto_scores_id = gs.id "
						+ "AND psgs.played_sessions_id = ? ", new String[] {String.valueOf(sessionId)});
				// On an empty result isAfterLast is already true, so the loop body does not run
				// and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GtoScore score = GtoScoreService.createGtoScoreFromCursor(cursor);
					returnList.add(new PlayedSessionGtoScore(cursor.getLong(cursor.getColumnIndex("psgs_id")), playedSession, score, cursor.getInt(cursor.getColumnIndex("psgs_hand_count"))));
					score.setPlayedGame(GtoPlayedGamesService.createPlayedGameFromCursor(cursor));
					cursor.moveToNext();
				}
				return returnList;
			}
		});		
		
		// The session was just loaded, so its list was empty and now holds only these rows.
		playedSession.getPlayedSessionGtoScores().addAll(pastScores);
		
		return playedSession;
	}
	
	/**
	 * Newest session first, by descending id; join rows are not loaded.
	 */
	public List<PlayedSession> fetchAllPlayedSessions() {
		return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PlayedSession>>() {
			@Override
			public List<PlayedSession> execute() {
				List<PlayedSession> returnList = new ArrayList<>();
				Cursor cursor = rawQuery("SELECT * FROM played_sessions ORDER BY id DESC", new String [] {});
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					returnList.add(createPlayedSessionFromCursor(cursor));
					cursor.moveToNext();
				}
				return returnList;
			}
		});
	}
	
	public PlayedSession getPlayedSession(final Long playedSessionId) {
		return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<PlayedSession>() {
			@Override
			public PlayedSession execute() {
				Cursor cursor = rawQuery("SELECT * FROM played_sessions WHERE id = ? ", new String [] {String.valueOf(playedSessionId)});
				cursor.moveToFirst();
				// Returns null when no session has this id.
				if (!cursor.isAfterLast()) {
					return createPlayedSessionFromCursor(cursor);
				}
				return null;
			}
		});
	}
	
	/**
	 * Returns a join object with only id and hand count filled, or null when the id is not found;
	 * callers set the session and score themselves.
	 */
	public PlayedSessionGtoScore getPlayedSessionJoinTable(final Long joinTableId) {
		return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<PlayedSessionGtoScore>() {
			@Override
			public PlayedSessionGtoScore execute() {
				Cursor cursor = rawQuery("SELECT * FROM played_session_gto_scores WHERE id = ? ", new String [] {String.valueOf(joinTableId)});
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					PlayedSessionGtoScore join = new PlayedSessionGtoScore();
					join.setId(cursor.getLong(cursor.getColumnIndex("id")));
					join.setHandCount(cursor.getInt(cursor.getColumnIndex("hand_count")));
					return join;
				}
				return null;
			}
		});
	}
	
	/**
	 * Changes the given session in memory first, then writes all its totals with one UPDATE and
	 * inserts a join row for this hand. The same instance is returned. For example, a session with
	 * 2 hands gets count_of_hands 3, and the new join row stores hand_count 3.
	 */
	public PlayedSession updateSession(final PlayedSession playedSession, final GtoScore score, final GtorScore gtorScore, final BigDecimal gtoScoreChangeTotal) {

		switch (score.getResultType()) {
		case CORRECT:
			playedSession.setCountOfCorrects(playedSession.getCountOfCorrects() + 1);
			break;
		case OK:
			playedSession.setCountOfOks(playedSession.getCountOfOks() + 1);
			break;
		case MISTAKE:
			playedSession.setCountOfMistakes(playedSession.getCountOfMistakes() + 1);
			break;
		}
		
		playedSession.setCountOfHands(playedSession.getCountOfHands() + 1);
		// The EV loss adds up across hands, e.g. 0.50 + 0.25 = 0.75, while the percentage and
		// change total below replace the old values.
		playedSession.setEvLossTotal(playedSession.getEvLossTotal().add(score.getEvLossChange()));
		playedSession.setGtoScorePercentageFrom0To1(gtorScore.getPercentageFrom0To1());
		playedSession.setGtoScoreChangeTotal(gtoScoreChangeTotal);
		// In updates the result type comes from gtorScore rather than from the hand's score.
		playedSession.setResultType(gtorScore.getResultType());
		
		final DatabaseCommandExecutor executor = new DatabaseCommandExecutor(context);
		
		executor.execute(new DatabaseCommand<Void>() {
			@Override
			public Void execute() {
				// The bound values must follow the placeholder order exactly, with the session id
				// last for the WHERE clause.
				getDatabase().execSQL("update played_sessions set "
						+ "count_of_hands = ?, "
						+ "ev_loss_total = ?, "
						+ "gto_score_percentage_from_0_to_1 = ?, "
						+ "gto_score_change_total = ?, "
						+ "result_type = ?, "
						+ "count_of_corrects = ?, "
						+ "count_of_oks = ?, "
						+ "count_of_mistakes = ? "
						+ "where id = ?", 
						new Object[]{
								playedSession.getCountOfHands(),
								playedSession.getEvLossTotal().toString(),
								playedSession.getGtoScorePercentageFrom0To1().toString(),
								playedSession.getGtoScoreChangeTotal().toString(),
								playedSession.getResultType().name(),
								playedSession.getCountOfCorrects(),
								playedSession.getCountOfOks(),
								playedSession.getCountOfMistakes(),
								playedSession.getId()
						});
				return null;
			}
		});
		
		Long joinTableId = executor.execute(new DatabaseCommand<Long>() {
			@Override
			public Long execute() {
				final ContentValues values = new ContentValues();
				values.put("played_sessions_id", playedSession.getId());
				values.put("gto_scores_id", score.getId());
				// Uses the already incremented count, so this join row records the hand's position
				// in the session.
				values.put("hand_count", playedSession.getCountOfHands());

				return getDatabase().insert("played_session_gto_scores", null, values);	
			}
		});
		
		// Read back so the in-memory list gets the generated join id, matching what createSession
		// does.
		PlayedSessionGtoScore playedSessionJoinTable = getPlayedSessionJoinTable(joinTableId);
		playedSessionJoinTable.setPlayedSession(playedSession);
		playedSessionJoinTable.setGtoScore(score);
		playedSession.getPlayedSessionGtoScores().add(playedSessionJoinTable);
				
		return playedSession;
	}

}

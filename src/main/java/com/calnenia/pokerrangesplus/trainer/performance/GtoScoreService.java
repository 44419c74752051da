/*
 * Persists GtoScore rows. saveScore inserts a row and stamps the returned id on the same object,
 * getLatestScore reads back the row with the highest id, and createGtoScoreFromCursor is shared
 * with the drill statistics query. Every BigDecimal goes in through toPlainString and comes out
 * through the BigDecimal string constructor, so 1.50 comes back as 1.50 rather than 1.5, and never
 * in exponent form. Each call runs its work through a new DatabaseCommandExecutor built with the
 * held Context.
 */
package com.calnenia.pokerrangesplus.trainer.performance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Reads and writes gto_scores. Amounts are stored as text, so they come back with their scale.
 */
public class GtoScoreService {

    private final Context context;

    public GtoScoreService(Context context) {
        this.context = context;
    }

    /**
     * The last score saved, which carries the running totals; null before the first answer.
     */
    public GtoScore getLatestScore() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<GtoScore>() {
            @Override
            public GtoScore execute() {
                // Latest means the highest id, not the newest created_on.
                Cursor cursor = rawQuery("SELECT * FROM gto_scores ORDER BY id DESC LIMIT 1", new String[]{});
                // On an empty table moveToFirst fails, so the result is null.
                return cursor.moveToFirst() ? createGtoScoreFromCursor(cursor) : null;
            }
        });
    }

    /**
     * Inserts the score and returns it with its new id.
     */
    public GtoScore saveScore(final GtoScore score) {
        long id = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues values = new ContentValues();
                // A null date is stored as the current time in epoch milliseconds; the object's
                // own createdOn stays null.
                values.put("created_on", score.getCreatedOn() == null ? System.currentTimeMillis() : score.getCreatedOn().getTime());
                values.put("spot_key", score.getSpotKey());
                values.put("node", score.getNode());
                values.put("ev_loss_change", text(score.getEvLossChange()));
                values.put("gto_score_change", text(score.getGtoScoreChange()));
                values.put("ev_loss_total", text(score.getEvLossTotal()));
                values.put("gto_score_total", text(score.getGtoScoreTotal()));
                values.put("maximum_possible_gto_score", text(score.getMaximumPossibleGtoScore()));
                values.put("minimum_possible_gto_score", text(score.getMinimumPossibleGtoScore()));
                values.put("maximum_possible_ev_loss", text(score.getMaximumPossibleEvLoss()));
                values.put("score_above_minimum_possible_gto_score", text(score.getScoreAboveMinimumPossibleGtoScore()));
                values.put("maximum_gto_score_range", text(score.getMaximumGtoScoreRange()));
                // Stored by enum name, which valueOf turns back into the constant on read, so
                // renaming a constant makes existing rows fail to load. A null resultType throws
                // here.
                values.put("result_type", score.getResultType().name());
                return getDatabase().insert("gto_scores", null, values);
            }
        });
        // The same object is changed and returned, so any caller that already holds it sees the
        // new id.
        score.setId(id);
        return score;
    }

    private static String text(BigDecimal value) {
        // toPlainString keeps trailing zeros and avoids exponent notation, e.g. 1E+3 is stored as
        // "1000".
        return value == null ? null : value.toPlainString();
    }

    private static BigDecimal decimal(Cursor cursor, String column) {
        // A SQL NULL column gives null here, and so a null field on the score.
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? null : new BigDecimal(value);
    }

    /**
     * Reads the current row. In the session join, where played_games' id comes later and wins the
     * "id" name, the score's own id is read from orig_gto_scores_id.
     */
    public static GtoScore createGtoScoreFromCursor(Cursor cursor) {
        GtoScore score = new GtoScore();
        // Is -1 when the column is absent, as in a plain gto_scores query; the id column is then
        // read instead.
        int idColumn = cursor.getColumnIndex("orig_gto_scores_id");
        score.setId(cursor.getLong(idColumn >= 0 ? idColumn : cursor.getColumnIndex("id")));
        // Read as epoch milliseconds, matching what saveScore writes.
        score.setCreatedOn(new Date(cursor.getLong(cursor.getColumnIndex("created_on"))));
        score.setSpotKey(cursor.getString(cursor.getColumnIndex("spot_key")));
        score.setNode(cursor.getString(cursor.getColumnIndex("node")));
        score.setEvLossChange(decimal(cursor, "ev_loss_change"));
        score.setGtoScoreChange(decimal(cursor, "gto_score_change"));
        score.setEvLossTotal(decimal(cursor, "ev_loss_total"));
        score.setGtoScoreTotal(decimal(cursor, "gto_score_total"));
        score.setMaximumPossibleGtoScore(decimal(cursor, "maximum_possible_gto_score"));
        score.setMinimumPossibleGtoScore(decimal(cursor, "minimum_possible_gto_score"));
        score.setMaximumPossibleEvLoss(decimal(cursor, "maximum_possible_ev_loss"));
        score.setScoreAboveMinimumPossibleGtoScore(decimal(cursor, "score_above_minimum_possible_gto_score"));
        score.setMaximumGtoScoreRange(decimal(cursor, "maximum_gto_score_range"));
        // Throws if the stored name is null or matches no constant.
        score.setResultType(GtoRangeGameActionChoiceAssessmentType.valueOf(cursor.getString(cursor.getColumnIndex("result_type"))));
        return score;
    }
}

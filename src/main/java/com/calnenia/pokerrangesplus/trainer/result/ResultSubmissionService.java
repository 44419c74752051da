/*
 * Sends one score result to the server and logs what happened. The request is turned into JSON and
 * posted to the result-submit path through a broker, which is built once from the given Android
 * context. The parsed response is only logged. Only IncompatibleVersionException is caught, and it
 * is logged as a warning; the method returns nothing, so callers cannot tell whether the post
 * succeeded.
 */
package com.calnenia.pokerrangesplus.trainer.result;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

public class ResultSubmissionService {

	private final Context context;
	private final PokerRangeServerBroker broker;
	
	/**
	 * Relative path handed to the broker; the broker supplies the server base.
	 */
	private static final String SUBMIT_PATH = "trainer/game/result/submit";
	
	public ResultSubmissionService(Context context) {
		this.context = context;
		broker = new PokerRangeServerBroker(context);
	}
	
	public void submitScore(SubmitResultScoreRequest submitResultScoreRequest) {
		try {
			String json = JsonHandler.toJson(submitResultScoreRequest);
			PokerRangesPlusLogger.i("Started submitting score [" + submitResultScoreRequest.getGtorChange() + "] for spot [" + submitResultScoreRequest.getSpotKey() + "]");
			// The reply is parsed into SubmitResultScoreResponse, but it is used only for the log
			// line below.
			SubmitResultScoreResponse result = broker.postContentWithHttpPostAndReturnValue(SUBMIT_PATH, json, SubmitResultScoreResponse.class);
			PokerRangesPlusLogger.i("Finished submitted score: " + json + " with response [" + JsonHandler.toJson(result) + "]");
		} catch (IncompatibleVersionException e) {
			PokerRangesPlusLogger.w("Failed to submit score", e);
		}
	}
	
}

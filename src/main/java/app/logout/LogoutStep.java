/*
 * Lists the logout phases with codes 0 to 5 in declaration order and indexes them by code in a
 * SparseArray for lookup by number.
 */
package app.logout;

import android.util.SparseArray;

public enum LogoutStep {
	PRE_LOGOUT_STEPS(0),
	COLLECTING_MESSAGES(1),
	SEND_ALL_MESSAGES(2),
	CLOSE_PUSH_CHANNELS(3),
	LOGOUT(4),
	STOP_SERVICES(5);
	
	public static SparseArray<LogoutStep> stepsByCode = new SparseArray<LogoutStep>();
	static {
		LogoutStep[] steps = values();
		for (LogoutStep step : steps) {
			// The codes are distinct, so no step overwrites another, and get on an unknown code
			// returns null.
			stepsByCode.put(step.code, step);
		}
	}
	
	public final int code;
	
	private LogoutStep(int code) {
		this.code = code;
	}
	
	
	public static LogoutStep[] getAllSteps() {
		return new LogoutStep[]{
				PRE_LOGOUT_STEPS,
				COLLECTING_MESSAGES,
				SEND_ALL_MESSAGES,
				CLOSE_PUSH_CHANNELS,
				LOGOUT,
				STOP_SERVICES};
	}
}

/*
 * Builds SQL where strings and their bound arguments from a bit mask of query flags, one builder
 * for the actions table and one for the achievements table. Each result is a map with one entry:
 * the key is the where string and the value is the argument array, in placeholder order.
 * getParameterValue combines a set of flag objects into the mask these builders take.
 */
package com.fennenex.browser.bonus.achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AchievementQueryFlags {

	/**
	 * Each constant is a distinct power of two, so any combination can be ORed into one mask and
	 * tested bit by bit.
	 */
	public static final int ALL = 1;
	public static final int COMPLETED = 2;
	public static final int NOT_COMPLETED = 4;
	public static final int VISIBLE = 8;
	public static final int NOT_VISIBLE = 16;
	public static final int NOT_SHOWN = 32;
	public static final int SHOWN = 64;
	public static final int INACTIVE = 128;

	private final long parameterFlagValue;

	AchievementQueryFlags(long flagValue) {
		this.parameterFlagValue = flagValue;
	}

	public long getParameterFlagValue() {
		return this.parameterFlagValue;
	}

	/**
	 * Completion and shown conditions are all joined with OR. For example, COMPLETED | NOT_SHOWN
	 * (34) gives the count-versus-threshold test OR action_shown = ? with the single argument "0".
	 * A mask with none of these bits yields an empty where string and no arguments.
	 */
	static HashMap<String, String[]> getActionQueryStatement(long selectedParameters) {
		HashMap<String, String[]> queryData = new HashMap<String, String[]>();
		String whereStatement = "";
		List<String> selectionArgs = new ArrayList<String>();
		if ((selectedParameters & COMPLETED) == COMPLETED) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_ACTION_CURRENT_COUNT + " >= "
					+ AchievementsDbHelper.KEY_ACTION_NEXT_THRESHOLD;
		}
		if ((selectedParameters & NOT_COMPLETED) == NOT_COMPLETED) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_ACTION_CURRENT_COUNT + " < "
					+ AchievementsDbHelper.KEY_ACTION_NEXT_THRESHOLD;
		}
		if ((selectedParameters & SHOWN) == SHOWN) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_ACTION_SHOWN + " = ? ";
			selectionArgs.add("1");
		}
		if ((selectedParameters & NOT_SHOWN) == NOT_SHOWN) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_ACTION_SHOWN + " = ? ";
			selectionArgs.add("0");
		}
		queryData.put(whereStatement,
				selectionArgs.toArray(new String[selectionArgs.size()]));
		return queryData;
	}

	/**
	 * Visibility conditions are ORed together. Unless INACTIVE is set, the start_time and end_time
	 * window around the current time is ANDed on, and the msisdn match is always appended last.
	 * For VISIBLE (8) the result is (visible = ? ) AND start_time <= ? AND end_time > ? AND msisdn
	 * = ?, with arguments 1, now, now and the msisdn.
	 */
	static HashMap<String, String[]> getAchievementQueryStatement(long selectedParameters,
			String msisdn) {
		HashMap<String, String[]> queryData = new HashMap<String, String[]>();
		String whereStatement = "";
		List<String> selectionArgs = new ArrayList<String>();
		// ALL only leaves the string empty, so on its own it adds no condition beyond the time
		// window and msisdn.
		if ((selectedParameters & ALL) == ALL) {
			whereStatement = "";
		}
		if ((selectedParameters & VISIBLE) == VISIBLE) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_VISIBLE + " = ? ";
			selectionArgs.add("1");
		}
		if ((selectedParameters & NOT_VISIBLE) == NOT_VISIBLE) {
			if (whereStatement.length() > 0) {
				whereStatement += " OR ";
			}
			whereStatement += AchievementsDbHelper.KEY_VISIBLE + " = ? ";
			selectionArgs.add("0");
		}
		// The visibility conditions are grouped, so the AND conditions below apply to each of them.
		if (whereStatement.length() > 0) {
			whereStatement = "(" + whereStatement + ")";
		}
		if ((selectedParameters & INACTIVE) != INACTIVE) {
			if (whereStatement.length() > 0) {
				whereStatement += " AND ";
			}
			whereStatement += AchievementsDbHelper.KEY_START_TIME + " <= ? AND "
					+ AchievementsDbHelper.KEY_END_TIME + " > ?";
			selectionArgs.add(String.valueOf(System.currentTimeMillis()));
			selectionArgs.add(String.valueOf(System.currentTimeMillis()));
		}
		if (whereStatement.length() > 0) {
			whereStatement += " AND ";
		}
		whereStatement += AchievementsDbHelper.KEY_MSISDN + " = ?";
		selectionArgs.add(msisdn);
		queryData.put(whereStatement,
				selectionArgs.toArray(new String[selectionArgs.size()]));
		return queryData;
	}

	/**
	 * An empty set gives 0.
	 */
	static long getParameterValue(Set<AchievementQueryFlags> parameters) {
		long parameter = 0;
		for (AchievementQueryFlags param : parameters) {
			parameter |= param.getParameterFlagValue();
		}
		return parameter;
	}

}

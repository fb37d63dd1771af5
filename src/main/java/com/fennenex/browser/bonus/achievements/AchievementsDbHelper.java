/*
 * Stores achievements and their actions in two SQLite tables and reads them back filtered by query
 * flags. Writes go through insertOrUpdateAchievements, which replaces rows by id inside one
 * transaction, and updateIsShown, which sets a single action's shown flag. Reads in
 * getAchievements first group the matching actions by achievement id, then load the matching
 * achievements in display order and attach each group. Every public operation opens the shared db
 * field if needed and closes it when done; the synchronized methods keep one caller's close from
 * cutting off another's work.
 */
package com.fennenex.browser.bonus.achievements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AchievementsDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "NtentDb";
	private static final int DATABASE_VERSION = 1;

	private static final String ACHIEVEMENTS_TABLE = "Achievements_Table";
	private static final String ACTIONS_TABLE = "Actions_Table";
	/**
	 * The unique indexes make INSERT OR REPLACE delete any existing row with the same id before
	 * inserting, so rewriting an achievement or action overwrites it instead of adding a
	 * duplicate.
	 */
	private static final String ACHIEVEMENTS_ID_UNIQUE_INDEX = "CREATE UNIQUE INDEX unique_achievement_index ON Achievements_Table (achievement_id);";
	private static final String ACTIONS_ID_UNIQUE_INDEX = "CREATE UNIQUE INDEX unique_action_index ON Actions_Table (action_id);";
	private static final String ACHIEVEMENTS_TABLE_CREATE = "CREATE TABLE Achievements_Table( "
			+ "achievement_id TEXT NOT NULL, "
			+ "orderby INTEGER NOT NULL, "
			+ "visible BOOLEAN NOT NULL, "
			+ "last_update_time TIMESTAMP NOT NULL, "
			+ "start_time TIMESTAMP NOT NULL, "
			+ "end_time TIMESTAMP NOT NULL, "
			+ "achievement_type TEXT, "
			+ "image_type TEXT, "
			+ "achievement_description TEXT, "
			+ "achievement_name TEXT, " + "msisdn TEXT " + ");";

	/**
	 * The actions table has no msisdn column, so action filters and the data-earned sum span every
	 * stored action.
	 */
	private static final String ACTIONS_TABLE_CREATE = "CREATE TABLE Actions_Table( "
			+ "action_id TEXT NOT NULL,"
			+ "achievement_id TEXT NOT NULL, "
			+ "action_type TEXT NOT NULL,"
			+ "action_description TEXT, "
			+ "action_current_count INTEGER NOT NULL, "
			+ "action_next_threshold INTEGER NOT NULL, "
			+ "action_award_mb INTEGER NOT NULL, "
			+ "action_shown BOOLEAN NOT NULL, "
			+ "action_range_min INTEGER NOT NULL, "
			+ "action_range_max INTEGER NOT NULL, "
			+ "action_completed INTEGER NOT NULL " + ");";
	/**
	 * Column names shared with AchievementQueryFlags, which builds where strings from them.
	 */
	static final String KEY_ACHIEVEMENT_ID = "achievement_id";
	static final String KEY_ORDER = "orderby";
	static final String KEY_VISIBLE = "visible";
	static final String KEY_LAST_UPDATE_TIME = "last_update_time";
	static final String KEY_START_TIME = "start_time";
	static final String KEY_END_TIME = "end_time";
	static final String KEY_ACHIEVEMENT_TYPE = "achievement_type";
	static final String KEY_ACHIEVEMENT_DESCRIPTION = "achievement_description";
	static final String KEY_IMAGE_TYPE = "image_type";
	static final String KEY_ACHIEVEMENT_NAME = "achievement_name";
	static final String KEY_MSISDN = "msisdn";

	static final String KEY_ACTION_ID = "action_id";
	static final String KEY_ACTION_TYPE = "action_type";
	static final String KEY_ACTION_DESCRIPTION = "action_description";
	static final String KEY_ACTION_CURRENT_COUNT = "action_current_count";
	static final String KEY_ACTION_NEXT_THRESHOLD = "action_next_threshold";
	static final String KEY_ACTION_AWARD_MB = "action_award_mb";
	static final String KEY_ACTION_SHOWN = "action_shown";
	static final String KEY_ACTION_RANGE_MIN = "action_range_min";
	static final String KEY_ACTION_RANGE_MAX = "action_range_max";
	static final String KEY_ACTION_COMPLETED = "action_completed";

	/**
	 * Column lists for reads; their order does not matter because the cursor readers look up each
	 * column by name.
	 */
	private static String[] ACHIEVEMENTS_COLUMNS = { KEY_ACHIEVEMENT_ID, KEY_ORDER, KEY_VISIBLE,
			KEY_LAST_UPDATE_TIME, KEY_START_TIME, KEY_END_TIME, KEY_ACHIEVEMENT_TYPE,
			KEY_ACHIEVEMENT_DESCRIPTION, KEY_ACHIEVEMENT_NAME, KEY_IMAGE_TYPE, KEY_MSISDN };

	private static String[] ACTIONS_COLUMNS = { KEY_ACTION_ID, KEY_ACHIEVEMENT_ID, KEY_ACTION_TYPE,
			KEY_ACTION_DESCRIPTION, KEY_ACTION_CURRENT_COUNT, KEY_ACTION_NEXT_THRESHOLD,
			KEY_ACTION_AWARD_MB, KEY_ACTION_SHOWN, KEY_ACTION_RANGE_MIN, KEY_ACTION_RANGE_MAX,
			KEY_ACTION_COMPLETED };

	/**
	 * Placeholders 1 to 11 follow this column order, which the binds in insertOrUpdateAchievements
	 * must match; image type comes before description and name.
	 */
	private static final String INSERT_OR_REPLACE_ACHIEVEMENTS = "INSERT OR REPLACE INTO "
			+ ACHIEVEMENTS_TABLE
			+ "( "
			+ KEY_ACHIEVEMENT_ID
			+ ", "
			+ KEY_ORDER
			+ ", "
			+ KEY_VISIBLE
			+ ", "
			+ KEY_LAST_UPDATE_TIME
			+ ", "
			+ KEY_START_TIME
			+ ", "
			+ KEY_END_TIME
			+ ", "
			+ KEY_ACHIEVEMENT_TYPE
			+ ", "
			+ KEY_IMAGE_TYPE
			+ ", "
			+ KEY_ACHIEVEMENT_DESCRIPTION
			+ ", "
			+ KEY_ACHIEVEMENT_NAME
			+ ", "
			+ KEY_MSISDN
			+ " "
			+ ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String INSERT_OR_REPLACE_ACTIONS = "INSERT OR REPLACE INTO " + ACTIONS_TABLE
			+ "( " + KEY_ACTION_ID + ", " + KEY_ACHIEVEMENT_ID + ", " + KEY_ACTION_TYPE + ", "
			+ KEY_ACTION_DESCRIPTION + ", " + KEY_ACTION_CURRENT_COUNT + ", "
			+ KEY_ACTION_NEXT_THRESHOLD + ", " + KEY_ACTION_AWARD_MB + ", " + KEY_ACTION_SHOWN
			+ ", " + KEY_ACTION_RANGE_MIN + ", " + KEY_ACTION_RANGE_MAX + ", "
			+ KEY_ACTION_COMPLETED + " " + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Adds award_mb only for rows whose completed flag is 1. For example, completed actions worth
	 * 50 and 20 plus an uncompleted one worth 100 sum to 70.
	 */
	private static final String SELECT_DATA_EARNED_SUM = "SELECT SUM(CASE WHEN "
			+ KEY_ACTION_COMPLETED + " = 1 THEN " + KEY_ACTION_AWARD_MB + " ELSE 0 END) FROM "
			+ ACTIONS_TABLE;

	/**
	 * Reopened by openDb and closed by closeDb around each operation, so it may be closed between
	 * calls.
	 */
	private SQLiteDatabase db;

	AchievementsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here makes SQLiteOpenHelper run onCreate on first use, before any other method
		// touches the tables.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ACHIEVEMENTS_TABLE_CREATE);
		db.execSQL(ACHIEVEMENTS_ID_UNIQUE_INDEX);
		db.execSQL(ACTIONS_TABLE_CREATE);
		db.execSQL(ACTIONS_ID_UNIQUE_INDEX);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ACHIEVEMENTS_TABLE);
		onCreate(db);
	}

	/**
	 * Opens and closes the database itself, so no setup call is needed first.
	 */
	synchronized void updateIsShown(String actionId, boolean isShown) {
		openDb();
		ContentValues values = new ContentValues();
		// Updates every row with this action id; the unique index allows at most one such row, and
		// an unknown id changes nothing.
		values.put(KEY_ACTION_SHOWN, isShown);
		db.update(ACTIONS_TABLE, values, KEY_ACTION_ID + "= ?", new String[] { actionId });
		closeDb();
	}

	synchronized void insertOrUpdateAchievements(List<Achievement> achievements,
			String msisdn) {
		openDb();
		// All achievements and their actions are written in one transaction, so either the whole
		// list is stored or none of it is.
		db.beginTransaction();
		SQLiteStatement replaceAchievements = db.compileStatement(INSERT_OR_REPLACE_ACHIEVEMENTS);
		try {
			for (Achievement achievement : achievements) {
				replaceAchievements.bindString(1, achievement.getAchievementId());
				replaceAchievements.bindLong(2, achievement.getOrder());
				replaceAchievements.bindLong(3, achievement.isVisible() ? 1 : 0);
				replaceAchievements.bindLong(4, achievement.getLastUpdateTime());
				replaceAchievements.bindLong(5, achievement.getStartTime());
				replaceAchievements.bindLong(6, achievement.getEndTime());
				replaceAchievements.bindString(7, achievement.getAchievementType().getTypeString());
				replaceAchievements.bindString(8, achievement.getImageType().getTypeString());
				replaceAchievements.bindString(9, achievement.getJsonAcheivementDescription());
				replaceAchievements.bindString(10, achievement.getJsonAchievementName());
				replaceAchievements.bindString(11, msisdn);
				// Each achievement's actions are written first, on the same open database and
				// inside the same transaction.
				insertOrUpdateActions(achievement.getAchievementId(), achievement.getActions());
				replaceAchievements.execute();
				// Clearing the bindings lets the one compiled statement be reused for the next
				// achievement.
				replaceAchievements.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			// A failed bind or execute rolls the transaction back and still closes the database.
			replaceAchievements.close();
			db.endTransaction();
			closeDb();
		}
	}

	/**
	 * Relies on the caller having opened db and begun the transaction; it neither opens nor closes
	 * anything itself.
	 */
	private synchronized void insertOrUpdateActions(String achievementId,
			List<Action> actions) {
		SQLiteStatement replaceActions = db.compileStatement(INSERT_OR_REPLACE_ACTIONS);
		for (Action action : actions) {
			replaceActions.bindString(1, action.getActionId());
			replaceActions.bindString(2, achievementId);
			replaceActions.bindString(3, action.getActionType());
			replaceActions.bindString(4, action.getJsonActionDescription());
			replaceActions.bindLong(5, action.getCurrentCount());
			replaceActions.bindLong(6, action.getNextThreshold());
			replaceActions.bindLong(7, action.getAwardMb());
			replaceActions.bindLong(8, action.isShown() ? 1 : 0);
			replaceActions.bindLong(9, action.getRangeMin());
			replaceActions.bindLong(10, action.getRangeMax());
			replaceActions.bindLong(11, (action.isCompleted() ? 1 : 0));
			replaceActions.execute();
			replaceActions.clearBindings();
		}
		replaceActions.close();
	}

	synchronized List<Achievement> getAchievements(long params, String msisdn) {
		// The same mask drives both queries: completion and shown bits filter actions, while
		// visibility and INACTIVE bits filter achievements. The database is opened and closed once
		// per query.
		HashMap<String, String[]> actionsMap = AchievementQueryFlags.getActionQueryStatement(params);
		List<List<Action>> actions = constructActionGroups(getSelectionQuery(actionsMap),
				getArgsQuery(actionsMap));
		HashMap<String, String[]> achievementsMap = AchievementQueryFlags
				.getAchievementQueryStatement(params, msisdn);
		// An achievement is returned only if at least one of its actions passed the action filter,
		// because it is kept only when a matching action group exists.
		return constructAchievement(getSelectionQuery(achievementsMap),
				getArgsQuery(achievementsMap), actions);
	}

	/**
	 * Groups consecutive rows that share an achievement id. The actions query is ordered by
	 * achievement id, so all rows of one achievement form a single group.
	 */
	private synchronized List<List<Action>> constructActionGroups(String query,
			String[] selectionArgs) {
		List<List<Action>> actionsToReturn = new ArrayList<List<Action>>();
		List<Action> actionSort = new ArrayList<Action>();
		Action queriedAction;
		openDb();
		Cursor queryCursor = queryActionsTable(query, selectionArgs);
		if (queryCursor.moveToFirst()) {
			do {
				queriedAction = getActionFromCursor(queryCursor);
				// actionSort holds the group being built, and its first element's achievement id
				// is compared with each new row.
				if (actionSort.size() == 0) {
					actionSort.add(queriedAction);
				} else if (actionSort.size() > 0
						&& queriedAction.getAchievementId().equals(
								actionSort.get(0).getAchievementId())) {
					actionSort.add(queriedAction);
				} else {
					// A copy is added because actionSort is cleared and reused; rows A1, A2, B1
					// give [[A1, A2], [B1]].
					actionsToReturn.add(new ArrayList<Action>(actionSort));
					actionSort.clear();
					actionSort.add(queriedAction);
				}
			} while (queryCursor.moveToNext());
			// The last group is added after the loop because no change of id follows it; the list
			// itself can be added since it is not reused.
			actionsToReturn.add(actionSort);
		}
		queryCursor.close();
		closeDb();
		return actionsToReturn;
	}

	private synchronized List<Achievement> constructAchievement(String query,
			String[] selectionArgs, List<List<Action>> actions) {
		List<Achievement> achievements = new ArrayList<Achievement>();
		List<Action> currentActionGroup;
		// With no action groups no achievement can match, so the table is not queried and an empty
		// list is returned.
		if (actions.size() != 0) {
			openDb();
			Cursor queryCursor = queryAchievementsTable(query, selectionArgs);
			if (queryCursor.moveToFirst()) {
				do {
					Achievement currentAchievement = getAchievementFromCursor(queryCursor);
					// Because the groups come from rows sorted by achievement id, each id appears
					// in only one group, so each achievement is added at most once, in orderby
					// order.
					for (int i = 0; i < actions.size(); i++) {
						currentActionGroup = actions.get(i);
						if (currentActionGroup.get(0).getAchievementId()
								.equals(currentAchievement.getAchievementId())) {
							currentAchievement.getActions().addAll(currentActionGroup);
							achievements.add(currentAchievement);
						}
					}
				} while (queryCursor.moveToNext());
			}
			queryCursor.close();
			closeDb();
		}
		return achievements;
	}

	// The query maps hold a single entry: the selection and its arguments
	private String getSelectionQuery(Map<String, String[]> map) {
		String selectionQuery = "";
		for (String key : map.keySet()) {
			selectionQuery = key;
		}
		return selectionQuery;
	}

	private String[] getArgsQuery(Map<String, String[]> map) {
		String argsQueryKey = "";
		for (String key : map.keySet()) {
			argsQueryKey = key;
		}
		// Uses the same last-key rule as getSelectionQuery, so the where string and its arguments
		// come from the same entry.
		return map.get(argsQueryKey);
	}

	private Cursor queryAchievementsTable(String selectionQuery, String[] selectionArgs) {
		// Rows come back sorted by orderby ascending, which sets the order of the returned
		// achievements.
		return db.query(ACHIEVEMENTS_TABLE, ACHIEVEMENTS_COLUMNS, selectionQuery, selectionArgs,
				null, null, KEY_ORDER + " ASC ", null);
	}

	private Cursor queryActionsTable(String selectionQuery, String[] selectionArgs) {
		// rowid keeps an achievement's actions in the order they were written.
		return db.query(ACTIONS_TABLE, ACTIONS_COLUMNS, selectionQuery, selectionArgs, null, null,
				KEY_ACHIEVEMENT_ID + ", rowid", null);
	}

	private Achievement getAchievementFromCursor(Cursor cursor) {
		// The visible column stores 1 or 0, so only 1 reads back as true. The fresh empty action
		// list is filled later by constructAchievement.
		return new Achievement(cursor.getString(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_ID)), cursor.getInt(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ORDER)), cursor.getInt(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_VISIBLE)) == 1, cursor.getLong(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_LAST_UPDATE_TIME)),
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_START_TIME)),
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_END_TIME)),
				cursor.getString(cursor
						.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_NAME)),
				cursor.getString(cursor
						.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_TYPE)),
				cursor.getString(cursor
						.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_DESCRIPTION)),
				cursor.getString(cursor.getColumnIndex(AchievementsDbHelper.KEY_IMAGE_TYPE)),
				new ArrayList<Action>());
	}

	private String getAchievementIdFromActionsTable(Cursor cursor) {
		return cursor.getString(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_ID));
	}

	private Action getActionFromCursor(Cursor cursor) {
		// Argument order follows the Action constructor, with the achievement id sixth; the shown
		// and completed columns read back as true only when they hold 1.
		return new Action(cursor.getString(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ACTION_ID)), cursor.getString(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ACTION_TYPE)), cursor.getString(cursor
				.getColumnIndex(AchievementsDbHelper.KEY_ACTION_DESCRIPTION)), cursor
				.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_CURRENT_COUNT)),
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_NEXT_THRESHOLD)),
				cursor.getString(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACHIEVEMENT_ID)),
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_AWARD_MB)),
				cursor.getInt(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_SHOWN)) == 1,
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_RANGE_MIN)),
				cursor.getLong(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_RANGE_MAX)),
				cursor.getInt(cursor.getColumnIndex(AchievementsDbHelper.KEY_ACTION_COMPLETED)) == 1);
	}

	private void openDb() {
		// getWritableDatabase is called again only after closeDb has closed the handle.
		if (!db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	private void closeDb() {
		if (db.isOpen()) {
			db.close();
		}
	}

	public synchronized int getDataEarned() {
		int dataEarned = 0;
		openDb();
		Cursor cursor = db.rawQuery(SELECT_DATA_EARNED_SUM, null);
		// The sum is the first and only column; dataEarned stays 0 if the cursor has no row.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				dataEarned = cursor.getInt(0);
				cursor.close();
			}
		}
		closeDb();
		return dataEarned;
	}
}

/*
 * Turns the achievements response JSON into Achievement objects with their Action lists, and
 * records the awarded megabyte total on AchievementsManager. parse reads the top-level object,
 * parseAchievements builds each achievement, and parseActions builds that achievement's actions.
 * Each action's shown flag is looked up in the previously held achievements, so it survives a
 * refresh. Any missing or mistyped field throws JSONException, which parse catches.
 */
package com.fennenex.browser.bonus.achievements;

import com.fennenex.browser.utils.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AchievementParser {

	static ArrayList<Achievement> parse(JSONObject jsonObject,
			List<Achievement> previousAchievements) {
		AchievementsManager achievementsManager = AchievementsManager.getInstance(ApplicationHelper
				.getBaseApplication());
		ArrayList<Achievement> achievements = new ArrayList<>();
		try {
			// If the achievements array fails to parse, the empty list above is returned and the
			// totals are left untouched. If only totalMegabytesAwarded fails, the parsed list is
			// still returned.
			achievements = parseAchievements(jsonObject.getJSONArray("achievements"),
					previousAchievements);
			int megabytesAwarded = jsonObject.getInt("totalMegabytesAwarded");
			// The old total is saved as the last displayed value before the new one is stored;
			// reversing these two calls would save the new total in both places.
			achievementsManager.updateLastDisplayData(achievementsManager.getTotalDataEarned());
			achievementsManager.updateTotalDataEarned(megabytesAwarded);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return achievements;
	}

	private static ArrayList<Achievement> parseAchievements(JSONArray achievementsArray,
			List<Achievement> previousAchievements) throws JSONException {
		ArrayList<Achievement> achievements = new ArrayList<>();
		for (int i = 0; i < achievementsArray.length(); i++) {
			JSONObject achievementsObject = achievementsArray.getJSONObject(i);
			String id = achievementsObject.getString("id");
			int order = achievementsObject.getInt("order");
			boolean visible = achievementsObject.getBoolean("visible");
			long lastUpdateTime = achievementsObject.getLong("lastUpdateTime");
			long startTime = achievementsObject.getLong("startTime");
			long endTime = achievementsObject.getLong("endTime");
			// An end time of 0 means the achievement never expires
			if (endTime == 0) {
				// This keeps the active-window filter, end_time greater than now, true for such
				// achievements.
				endTime = Long.MAX_VALUE;
			}
			String achievementType = achievementsObject.getString("achievementType");
			String imageType = achievementsObject.getString("imageType");
			String jsonAchievementName = achievementsObject.getString("name");
			String jsonAcheivementDescription = achievementsObject.getString("description");
			ArrayList<Action> actions = parseActions(achievementsObject.getJSONArray("actions"), id,
					previousAchievements);
			Achievement achievement = new Achievement(id, order, visible, lastUpdateTime, startTime,
					endTime, jsonAchievementName, achievementType, jsonAcheivementDescription,
					imageType, actions);
			achievements.add(achievement);
		}
		return achievements;
	}

	private static ArrayList<Action> parseActions(JSONArray actionArray,
			String achievementId, List<Achievement> previousAchievements)
			throws JSONException {
		ArrayList<Action> actions = new ArrayList<>();
		long rangeMin = 0;
		long rangeMax = 0;
		for (int i = 0; i < actionArray.length(); i++) {
			JSONObject actionObject = actionArray.getJSONObject(i);
			String id = actionObject.getString("id");
			String actionType = actionObject.getString("actionType");
			String jsonActionDescription = actionObject.getString("actionDescription");
			long currentCount = actionObject.getLong("currentCount");
			long nextThreshold = actionObject.getLong("nextThreshold");
			long awardMb = actionObject.getLong("awardMb");
			// For example, a count of 12 against a threshold of 10 marks the action completed.
			boolean isCompleted = currentCount >= nextThreshold;
			// Actions not found among the previous achievements start as not shown.
			boolean isShown = getPreviousIsShown(id, previousAchievements);
			// Each action's range starts at the previous action's threshold
			if (i == 0) {
				rangeMin = 0;
			} else {
				rangeMin = rangeMax;
			}
			// With thresholds 10, 25 and 50 in array order, the ranges come out as 0 to 10, 10 to
			// 25 and 25 to 50.
			rangeMax = nextThreshold;
			Action action = new Action(id, actionType, jsonActionDescription, currentCount,
					nextThreshold, achievementId, awardMb, isShown, rangeMin, rangeMax, isCompleted);
			actions.add(action);
		}
		return actions;
	}

	private static boolean getPreviousIsShown(String actionId,
			List<Achievement> previousAchievements) {
		boolean previousShown = false;
		Achievement currentAchievement;
		Action currentAction;
		for (int i = 0; i < previousAchievements.size(); i++) {
			currentAchievement = previousAchievements.get(i);
			for (int j = 0; j < currentAchievement.getActions().size(); j++) {
				currentAction = currentAchievement.getActions().get(j);
				// The break leaves only the inner loop, so if the same action id appears under
				// several previous achievements, the last one scanned decides the result.
				if (currentAction.getActionId().equals(actionId)) {
					previousShown = currentAction.isShown();
					break;
				}
			}
		}
		return previousShown;
	}
}

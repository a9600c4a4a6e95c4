// Stand-in for UMeng analytics' MobclickAgent: nothing is sent anywhere. Events are counted in
// memory per key, and sessions are counted from page resumes and pauses: a resume that comes
// later than the session continuation time after the last pause starts a new session.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        /**
         * Only E_UM_NORMAL is declared in this stub; UMeng's EScenarioType also has E_UM_GAME and
         * other scenarios.
         */
        E_UM_NORMAL
    }

    private static final Map<String, Integer> eventCounts = new HashMap<>();
    private static EScenarioType scenarioType = EScenarioType.E_UM_NORMAL;
    private static long sessionContinueMillis = 30 * 1000;
    private static long lastPauseTime = -1;
    private static int sessionCount;

    public static synchronized void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    /** How long after the last pause a resume still belongs to the same session. */
    public static synchronized void b(long millis) {
        sessionContinueMillis = millis;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = eventCounts.get(eventId);
        eventCounts.put(eventId, count == null ? 1 : count + 1);
    }

    public static synchronized void onResume(Context context) {
        long now = System.currentTimeMillis();
        if (sessionCount == 0 || lastPauseTime >= 0 && now - lastPauseTime > sessionContinueMillis) {
            sessionCount++;
        }
    }

    public static synchronized void onPause(Context context) {
        lastPauseTime = System.currentTimeMillis();
    }

    /** How many times the event was reported in this process (for tests). */
    public static synchronized int getEventCount(String eventId) {
        Integer count = eventCounts.get(eventId);
        return count == null ? 0 : count;
    }

    /** How many sessions were counted in this process (for tests). */
    public static synchronized int getSessionCount() {
        return sessionCount;
    }
}

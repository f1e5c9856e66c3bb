/*
 * Parses analytics events back out of Robolectric's captured log, which holds each one as its
 * name, a space and its JSON.
 */
package com.drateno.mas;

import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the analytics events that the SDK logged, as an app sees them in its log.
 */
public final class TrackedEvents {

    public static List<JSONObject> named(String event) {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Yodo1MasDataAnalytics.TAG)) {
            // Requiring the space keeps one event name from matching a longer one that shares its
            // start.
            if (item.msg.startsWith(event + " ")) {
                try {
                    events.add(new JSONObject(item.msg.substring(event.length() + 1)));
                } catch (JSONException e) {
                    // A line that matches but is not JSON fails the test at once.
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return events;
    }

    public static JSONObject last(String event) {
        List<JSONObject> events = named(event);
        if (events.isEmpty()) {
            throw new AssertionError("no " + event + " event");
        }
        return events.get(events.size() - 1);
    }
}

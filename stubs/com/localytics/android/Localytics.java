// Stand-in for the Localytics analytics SDK, an outside service that is not to be had here:
// it keeps the events it is told, with their attributes, and sends nothing.
package com.localytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Localytics {

    /** Each tagged event: its name under "event", then its attributes. */
    private static final List<Map<String, String>> sEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private Localytics() {
    }

    public static void integrate(Context context) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event", eventName);
        event.putAll(attributes);
        sEvents.add(event);
    }

    public static List<Map<String, String>> getTaggedEvents() {
        return sEvents;
    }
}

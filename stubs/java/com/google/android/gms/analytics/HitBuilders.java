/* Stand-in for Google Analytics' HitBuilders: build event and screen-view hits as plain field maps (not the real SDK). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hits as plain field maps; unlike the real builders, only category and action can be set,
 * with no label or value.
 */
public final class HitBuilders {
    static final String HIT_TYPE = "hitType";
    static final String CATEGORY = "category";
    static final String ACTION = "action";
    static final String SCREEN_NAME = "screenName";

    private HitBuilders() {
    }

    public static class EventBuilder {
        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder() {
            fields.put(HIT_TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            fields.put(CATEGORY, category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put(ACTION, action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class ScreenViewBuilder {
        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put(HIT_TYPE, "screenview");
            return fields;
        }
    }
}

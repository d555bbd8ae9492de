/* Stand-in for the Facebook SDK 3 Settings class: keeps the enabled logging behaviours (not the real SDK). */
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class Settings {
    private static final Set<LoggingBehavior> behaviors = EnumSet.noneOf(LoggingBehavior.class);

    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        if (behavior == null) {
            return;
        }
        synchronized (behaviors) {
            behaviors.add(behavior);
        }
    }

    static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        synchronized (behaviors) {
            return behaviors.contains(behavior);
        }
    }
}

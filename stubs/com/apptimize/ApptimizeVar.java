// Stand-in for the Apptimize SDK's ApptimizeVar: the A/B-test variables come from the Apptimize
// service, an outside service that is not to be had here, so each variable answers with the
// default the app created it with, as the SDK does when no experiment sets it.
package com.apptimize;

public final class ApptimizeVar<T> {

    private final T defaultValue;

    private ApptimizeVar(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static ApptimizeVar<Boolean> createBoolean(String name, Boolean defaultValue) {
        return new ApptimizeVar<Boolean>(defaultValue);
    }

    public T value() {
        return defaultValue;
    }
}

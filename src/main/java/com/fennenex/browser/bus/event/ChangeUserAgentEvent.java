package com.fennenex.browser.bus.event;

/**
 * Asks the browser to switch between the mobile and the desktop site.
 */
public class ChangeUserAgentEvent {

    public enum Type {
        MOBILE, DESKTOP
    }

    private final Type type;
    private final boolean reload;

    public ChangeUserAgentEvent(Type type, boolean reload) {
        this.type = type;
        this.reload = reload;
    }

    public Type getType() {
        return type;
    }

    public boolean shouldReload() {
        return reload;
    }
}

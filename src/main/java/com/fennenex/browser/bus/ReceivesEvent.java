package com.fennenex.browser.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that OttoBus calls when an event of the given type is posted. The method takes
 * either no parameter or the event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReceivesEvent {
    Class<?> value();
}

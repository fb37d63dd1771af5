/*
 * Gives every activity one start-up sequence. After the platform's onCreate it passes the intent
 * extras and any saved state to two hooks. Then, if the class carries ContentView, it sets that
 * layout and fills the annotated fields by reflection. Because the hooks run before the layout is
 * set, subclasses may read extras there but not views; a subclass's own onCreate body, which runs
 * after super.onCreate, sees both.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectFragment;
import com.fennenex.browser.inject.InjectView;

import java.lang.reflect.Field;

/**
 * Base of the app's activities. Before a subclass's onCreate body runs it hands on the intent's
 * extras and the saved state, sets the layout named by {@link ContentView} and fills the fields
 * named by {@link InjectView} and {@link InjectFragment}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            handleIntentExtras(getIntent().getExtras());
        }
        if (savedInstanceState != null) {
            handleSavedInstanceState(savedInstanceState);
        }
        // Only the runtime class is checked; a class without the annotation, such as
        // BrowserActivity, sets its own layout and gets no injection.
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            setContentView(getResourceId(contentView.value(), "layout"));
            inject();
        }
    }

    protected void handleIntentExtras(Bundle extras) {
    }

    protected void handleSavedInstanceState(Bundle savedInstanceState) {
    }

    private void inject() {
        // Walks from the runtime class up to, but not including, BaseActivity, so annotated fields
        // declared in intermediate subclasses are filled too.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value = null;
                if (field.isAnnotationPresent(InjectView.class)) {
                    value = findViewById(getResourceId(field.getAnnotation(InjectView.class).value(), "id"));
                } else if (field.isAnnotationPresent(InjectFragment.class)) {
                    value = getSupportFragmentManager().findFragmentById(
                            getResourceId(field.getAnnotation(InjectFragment.class).value(), "id"));
                } else {
                    continue;
                }
                // Lets fields of any visibility be set from here.
                field.setAccessible(true);
                try {
                    field.set(this, value);
                } catch (IllegalAccessException e) {
                    // An access failure becomes an unchecked exception, so the activity fails at
                    // start-up instead of running with empty fields.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Looks the name up among this app's resources of the given type; getIdentifier returns 0 when
     * none matches.
     */
    private int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}

/*
 * Builds a form at run time with a label and a text field for each SettingDefinition constant
 * marked QASetting, each field filled from the string SettingsManager has stored. Save writes
 * every field's text back through SettingsManager and closes the screen; leaving the screen any
 * other way stores nothing.
 */
package com.fennenex.browser.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.inject.ContentView;
import com.fennenex.browser.inject.InjectView;
import com.fennenex.browser.settings.QASetting;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the settings QA may change (those marked {@link QASetting}, text values such as the
 * system endpoint) and stores the edited values on Save.
 */
@ContentView("ntent_activity_qa_settings")
public class QaSettings extends BaseActivity {

    @InjectView("qaSettingsContainer")
    LinearLayout qaSettingsContainer;
    @InjectView("qaSettingsSave")
    View save;

    /**
     * Insertion-ordered, so Save walks the fields in the order getSettingsWith returned them; each
     * key is also the tag of its field.
     */
    final Map<SettingDefinition, EditText> fields = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (SettingDefinition definition : SettingsActivity.getSettingsWith(QASetting.class)) {
            TextView label = new TextView(this);
            label.setText(definition.name());
            EditText value = new EditText(this);
            value.setTag(definition);
            value.setText(SettingsManager.getInstance().readString(definition));
            qaSettingsContainer.addView(label);
            qaSettingsContainer.addView(value);
            fields.put(definition, value);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is written, whether edited or not, and its text goes to the
                // setting's set exactly as typed, so an emptied field passes an empty string.
                for (Map.Entry<SettingDefinition, EditText> field : fields.entrySet()) {
                    SettingsManager.getInstance().getSetting(field.getKey()).set(field.getValue().getText().toString());
                }
                finish();
            }
        });
    }
}

package com.fennenex.browser.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennenex.browser.R;

/**
 * A bar with a left and a right button (e.g. Cancel and Save).
 */
public class TwoButtonFragment extends Fragment {

    private Button leftButton;
    private Button rightButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ntent_fragment_two_button, container, false);
        leftButton = (Button) view.findViewById(R.id.twoButtonLeft);
        rightButton = (Button) view.findViewById(R.id.twoButtonRight);
        return view;
    }

    public void setButtonNames(String left, String right) {
        leftButton.setText(left);
        rightButton.setText(right);
    }

    public void setClickListeners(View.OnClickListener left, View.OnClickListener right) {
        leftButton.setOnClickListener(left);
        rightButton.setOnClickListener(right);
    }

    /** Greys out the text of the buttons whose flag is true. */
    public void setDisabledTextColor(boolean left, boolean right) {
        setTextColor(left, right, getResources().getColor(R.color.global_hint_text_color));
    }

    /** Gives the buttons whose flag is true the brand's text colour. */
    public void setEnabledTextColor(boolean left, boolean right) {
        setTextColor(left, right, getResources().getColor(R.color.brand_color_1));
    }

    private void setTextColor(boolean left, boolean right, int color) {
        if (left) {
            leftButton.setTextColor(color);
        }
        if (right) {
            rightButton.setTextColor(color);
        }
    }
}

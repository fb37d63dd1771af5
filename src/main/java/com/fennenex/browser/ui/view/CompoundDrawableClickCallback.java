package com.fennenex.browser.ui.view;

/**
 * Told when a compound drawable of a SearchAutoComplete is tapped.
 */
public interface CompoundDrawableClickCallback {
    void onClick();
}

/*
 * Lists search suggestions for the words in the current tab's URL parameter q. onInflate reads the
 * words, asks the omnibar provider for suggestions and fills the list through showSuggestions when
 * they arrive. A tapped row posts a LaunchURLEvent with the URL that UrlManager builds from the
 * suggestion's text.
 */
package com.fennenex.browser.tab.nativepage;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.featureswitcher.BuildFeatureSwitcher;
import com.fennenex.browser.featureswitcher.suggestions.Suggestion;
import com.fennenex.browser.featureswitcher.suggestions.SuggestionProvider;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.utils.StrUtil;

import java.util.List;
import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Native page for the SUGGESTIONS state (ntent://search-suggestions?q=words): lists the
 * suggestions for the words; a tap searches for one.
 */
public class SuggestionsNativePage extends NtentNativePage {

	public SuggestionsNativePage(Context context, Tab tab, Map<String, Object> extraData, NativeTabState tabState) {
		super(context, tab, extraData, tabState);
	}

	@Override
	protected int getViewResourceId() {
		return R.layout.ntent_layout_suggestions;
	}

	@Override
	protected void onInflate() {
		final LinearLayout list = (LinearLayout) getView().findViewById(R.id.suggestionsList);
		// Without a tab there are no words; getQueryParameter returns null when q is absent.
		String words = getCurrentTab() == null ? null : Uri.parse(getCurrentTab().getUrl()).getQueryParameter("q");
		// When safeEmpty holds for the words, the provider is never asked and the list stays as it
		// was inflated.
		if (StrUtil.safeEmpty(words)) {
			return;
		}
		// The handler captures the list found above, so results land in this page's view whenever
		// they come back.
		BuildFeatureSwitcher.getOmnibarProvider().getSuggestions(getContext(), words, new SuggestionProvider.SuggestionsHandler() {
			@Override
			public void onSuggestionsFound(List<Suggestion> result) {
				showSuggestions(getContext(), list, result);
			}
		});
	}

	/**
	 * Puts a row for each suggestion in the list, in place of the rows before; a tap searches for it.
	 */
	public static void showSuggestions(final Context context, ViewGroup list, List<Suggestion> suggestions) {
		list.removeAllViews();
		for (final Suggestion suggestion : suggestions) {
			// The row is inflated with the list as parent but not attached, so it gets the list's
			// layout params; addView attaches it.
			TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.ntent_row_suggestion, list, false);
			row.setText(suggestion.getText());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OttoBus.getInstance().post(new LaunchURLEvent(context,
							UrlManager.getInstance(context).searchOrLoadUrl(suggestion.getText())));
				}
			});
			list.addView(row);
		}
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getUrl() {
		// The URL and the host are both the fixed SUGGESTIONS_URL and never the tab's URL with its
		// q.
		return NativePageUtils.SUGGESTIONS_URL;
	}

	@Override
	public String getHost() {
		return NativePageUtils.SUGGESTIONS_URL;
	}
}

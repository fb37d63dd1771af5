/*
 * Turns a list of ContentObjects into clickable cards for a RecyclerView, styled by one Channels
 * record. The constructor reduces the channel's layout type to one lowercase string, and that
 * value picks the layout inflated in onCreateViewHolder, the view ids Holder looks up, and which
 * extra fields onBindViewHolder fills. The three switches must therefore list the same types, and
 * an unknown type falls back to the label card. Holder also applies shadow or border and margins,
 * writing the margins into one LinearLayout.LayoutParams object that every card of the adapter
 * shares. A tap posts a LaunchURLEvent on the bus and records the click with two analytics calls.
 */
package com.fennenex.browser.mediafeed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennenex.browser.R;
import com.fennenex.browser.analytics.Analytics;
import com.fennenex.browser.analytics.LocalyticsManager;
import com.fennenex.browser.bus.OttoBus;
import com.fennenex.browser.bus.event.LaunchURLEvent;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.mediafeed.DataModel.Channels;
import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.mediafeed.DataModel.MediaFeeds;
import com.fennenex.browser.search.url.UrlManager;
import com.fennenex.browser.tab.nativepage.home.DynamicHomeNativePage;
import com.fennenex.browser.utils.QuickstartUtils;

import java.util.ArrayList;

/**
 * Every card of one adapter has the same layout type, because the type comes from the channel and
 * not from the item.
 */
public class MediaFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplied by the caller and given to every card view as it is. Holder overwrites its margins
     * with 5 dp on each side for every type but stamp, so all cards share one object and one set
     * of margins.
     */
    LinearLayout.LayoutParams layoutParams;
    /**
     * Used for the Glide requests and for the click's event, UrlManager and Localytics calls;
     * layouts are inflated with the parent's own context instead.
     */
    Context context;
    /**
     * Kept by reference, not copied. getItemCount reads its size at each call and treats null as
     * no items, and onBindViewHolder takes position i from it.
     */
    ArrayList<ContentObjects> contentObjectsFeed;
    /**
     * Never null after construction. A null channel type becomes the empty string, which matches
     * no case and so gets the label layout.
     */
    String cardLayoutType;
    /**
     * Taken unchanged from the channel. Billboard and postcard binds call isEmpty on it, so for
     * those types it must not be null.
     */
    String cardOverlayImageUrl;
    /**
     * Must be non-null, as the constructor reads it at once. It supplies the text sizes and
     * colours, the shadow flag, and the ids sent with click analytics.
     */
    Channels channels;

    public MediaFeedAdapter(
            Context context,
            ArrayList<ContentObjects> contentObjectsFeed,
            Channels channels,
            LinearLayout.LayoutParams layoutParams) {
        this.context = context;
        this.contentObjectsFeed = contentObjectsFeed;
        this.channels = channels;

        // Lowercasing makes the type match regardless of case, so "Spotlight" and "SPOTLIGHT" both
        // pick the spotlight card. A null type is replaced with "" because switching on a null
        // String throws NullPointerException.
        if (channels.getCardLayoutType() != null){
            cardLayoutType = channels.getCardLayoutType().toLowerCase();
        }else {
            cardLayoutType = "";
        }

        cardOverlayImageUrl = channels.getCardOverlayImage();
        this.layoutParams = layoutParams;
    }

    /**
     * The view type i is ignored: getItemViewType returns the same value for every position, and
     * the layout is chosen by cardLayoutType alone.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v;
        Holder holder = null;
        try {

            // Each layout is inflated with attachToRoot false, because RecyclerView attaches the
            // view itself. Label and any unlisted type, such as "" or "grid", get the label
            // layout.
            switch (cardLayoutType) {
                case "billboard":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_billboard, viewGroup, false);
                    break;
                case "spotlight":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_spotlight, viewGroup, false);
                    break;
                case "postcard":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_postcard, viewGroup, false);
                    break;
                case "list":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_list, viewGroup, false);
                    break;
                case "stamp":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_stamp, viewGroup, false);
                    break;
                case "label":
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_label, viewGroup, false);
                    break;
                default:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ntent_view_cardview_label, viewGroup, false);
            }

            // Holder switches on the same cardLayoutType to find this layout's view ids. A new
            // card type therefore needs a case here, in Holder and, for extra fields, in
            // onBindViewHolder.
            holder = new Holder(this, v);
        }catch (Exception e){
            e.printStackTrace();
        }
        return holder;
    }

    /**
     * Fills a card from the item at position i. In the channel settings, -1 for a size or
     * MediaFeeds.NO_COLOR for a colour means keep the layout's own value. Sizes are in sp, and an
     * empty text field hides its view with GONE; a filled one shows it again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Item getters are dereferenced with isEmpty, so every text field and URL of an item is
        // expected to be non-null. Any throw stops binding at that step and only prints the trace.
        try {
            // getItemCount returns 0 for a null list, so this guard keeps get from being reached
            // when there is no list.
            if (getItemCount() > 0) {
                // Declared final so the click listener set below can capture this item.
                final ContentObjects objects = contentObjectsFeed.get(i);

                if (contentObjectsFeed != null) {

                    // White card background
                    ((Holder) viewHolder).cardView.setCardBackgroundColor(ColorStateList.valueOf(Color.WHITE));

                    // An empty title hides the title view.
                    if (!objects.getTitle().isEmpty()) {
                        ((Holder) viewHolder).title.setText(objects.getTitle());
                        ((Holder) viewHolder).title.setVisibility(View.VISIBLE);

                        // Sizes and colours come from the channel, so they are the same for every
                        // item here. A recycled view never holds another item's style, and nothing
                        // needs resetting when -1 or NO_COLOR keeps the layout's value.
                        if (channels.getTitleSize() != -1){
                            ((Holder) viewHolder).title.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getTitleSize());
                        }
                        if (channels.getTitleColor() != MediaFeeds.NO_COLOR){
                            ((Holder) viewHolder).title.setTextColor(channels.getTitleColor());
                        }
                    } else {
                        ((Holder) viewHolder).title.setVisibility(View.GONE);
                    }

                    // An empty thumbnail URL skips loading and clears an earlier card's image. The
                    // view then shows the layout's background, or, for stamp cards, the preset
                    // bitmap set below.
                    if (!objects.getThumbnailImage().isEmpty()) {
                        RequestOptions imgOptions = new RequestOptions();
                        // DATA keeps the downloaded source bytes in Glide's disk cache, so the
                        // same URL can be decoded again, for another card or size, without a new
                        // download.
                        imgOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                        // into() replaces any earlier request on this ImageView. When a holder is
                        // recycled while an image is still loading, the old item's picture
                        // therefore does not land on the new item's card.
                        Glide.with(context).load(objects.getThumbnailImage()).apply(imgOptions).into(((Holder) viewHolder).thumbnail);
                    } else {
                        Glide.with(context).clear(((Holder) viewHolder).thumbnail);
                    }

                    // Beyond title and thumbnail, each type fills its own fields. Billboard and
                    // postcard fill description, source, duration and overlay; spotlight fills
                    // description and source; list fills description, source and duration; stamp
                    // may set a preset bitmap; label adds nothing. Holder leaves the other views
                    // null for each type, so a case must touch only the views its Holder case
                    // found. Unknown types match no case, which suits the label layout they were
                    // given.
                    switch (cardLayoutType){
                        case "billboard":
                            if (!objects.getDescription().isEmpty()){
                                ((Holder) viewHolder).description.setText(objects.getDescription());
                                ((Holder) viewHolder).description.setVisibility(View.VISIBLE);

                                if (channels.getDescriptionSize() != -1){
                                    ((Holder) viewHolder).description.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getDescriptionSize());
                                }
                                if (channels.getDescriptionColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).description.setTextColor(channels.getDescriptionColor());
                                }
                            } else {
                                ((Holder) viewHolder).description.setVisibility(View.GONE);
                            }

                            if (!objects.getSourceText().isEmpty()){
                                ((Holder) viewHolder).source.setText(objects.getSourceText());
                                ((Holder) viewHolder).source.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).source.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).source.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).source.setVisibility(View.GONE);
                            }

                            // Duration has no settings of its own and takes the source size and
                            // colour; with a source size of 12, both source and duration show at
                            // 12 sp.
                            if (!objects.getDurationString().isEmpty()){
                                ((Holder) viewHolder).duration.setText(objects.getDurationString());
                                ((Holder) viewHolder).duration.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).duration.setTextColor(channels.getSourceColor());
                                }

                            } else {
                                ((Holder) viewHolder).duration.setVisibility(View.GONE);
                            }

                            // The overlay URL belongs to the channel, so every card of this
                            // adapter takes the same branch, and no later item needs the GONE set
                            // here undone. Unlike thumbnails, no RequestOptions are applied, so
                            // Glide's default disk caching is used.
                            if (!cardOverlayImageUrl.isEmpty()) {
                                Glide.with(context).load(cardOverlayImageUrl).into(((Holder) viewHolder).cardOverlayImage);
                            } else {
                                ((Holder) viewHolder).cardOverlayImage.setVisibility(View.GONE);
                            }
                            break;

                        // Spotlight's Holder finds no duration or overlay view, so neither is
                        // bound here.
                        case "spotlight":

                            if (!objects.getDescription().isEmpty()){
                                ((Holder) viewHolder).description.setText(objects.getDescription());
                                ((Holder) viewHolder).description.setVisibility(View.VISIBLE);

                                // The one-argument setTextSize also takes sp, so this gives the
                                // same size as the COMPLEX_UNIT_SP calls used elsewhere.
                                if (channels.getDescriptionSize() != -1){
                                    ((Holder) viewHolder).description.setTextSize(channels.getDescriptionSize());
                                }
                                if (channels.getDescriptionColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).description.setTextColor(channels.getDescriptionColor());
                                }
                            } else {
                                ((Holder) viewHolder).description.setVisibility(View.GONE);
                            }

                            if (!objects.getSourceText().isEmpty()){
                                ((Holder) viewHolder).source.setText(objects.getSourceText());
                                ((Holder) viewHolder).source.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).source.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).source.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).source.setVisibility(View.GONE);
                            }
                            break;

                        case "postcard":

                            if (!objects.getDescription().isEmpty()) {
                                ((Holder) viewHolder).description.setText(objects.getDescription());
                                ((Holder) viewHolder).description.setVisibility(View.VISIBLE);

                                if (channels.getDescriptionSize() != -1){
                                    ((Holder) viewHolder).description.setTextSize(channels.getDescriptionSize());
                                }
                                if (channels.getDescriptionColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).description.setTextColor(channels.getDescriptionColor());
                                }
                            } else {
                                ((Holder) viewHolder).description.setVisibility(View.GONE);
                            }

                            if (!objects.getSourceText().isEmpty()){
                                ((Holder) viewHolder).source.setText(objects.getSourceText());
                                ((Holder) viewHolder).source.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).source.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).source.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).source.setVisibility(View.GONE);
                            }

                            // As with billboard, duration takes the source size and colour.
                            if (!objects.getDurationString().isEmpty()){
                                ((Holder) viewHolder).duration.setText(objects.getDurationString());
                                ((Holder) viewHolder).duration.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).duration.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).duration.setVisibility(View.GONE);
                            }

                            if (!cardOverlayImageUrl.isEmpty()) {
                                Glide.with(context).load(cardOverlayImageUrl).into(((Holder) viewHolder).cardOverlayImage);
                            } else {
                                ((Holder) viewHolder).cardOverlayImage.setVisibility(View.GONE);
                            }
                            break;

                        // The list Holder finds no overlay view, so cardOverlayImage is null for
                        // list cards and is left alone here.
                        case "list":

                            if (!objects.getDescription().isEmpty()) {
                                ((Holder) viewHolder).description.setText(objects.getDescription());
                                ((Holder) viewHolder).description.setVisibility(View.VISIBLE);

                                if (channels.getDescriptionSize() != -1){
                                    ((Holder) viewHolder).description.setTextSize(channels.getDescriptionSize());
                                }
                                if (channels.getDescriptionColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).description.setTextColor(channels.getDescriptionColor());
                                }
                            } else {
                                ((Holder) viewHolder).description.setVisibility(View.GONE);
                            }

                            if (!objects.getSourceText().isEmpty()){
                                ((Holder) viewHolder).source.setText(objects.getSourceText());
                                ((Holder) viewHolder).source.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).source.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).source.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).source.setVisibility(View.GONE);
                            }

                            if (!objects.getDurationString().isEmpty()){
                                ((Holder) viewHolder).duration.setText(objects.getDurationString());
                                ((Holder) viewHolder).duration.setVisibility(View.VISIBLE);

                                if (channels.getSourceSize() != -1){
                                    ((Holder) viewHolder).duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, channels.getSourceSize());
                                }
                                if (channels.getSourceColor() != MediaFeeds.NO_COLOR){
                                    ((Holder) viewHolder).duration.setTextColor(channels.getSourceColor());
                                }
                            } else {
                                ((Holder) viewHolder).duration.setVisibility(View.GONE);
                            }

                            break;

                        // A preset bitmap is used only when there is no thumbnail URL and a preset
                        // name exists. For example, thumbnail "" with a preset name set gives the
                        // bitmap, while any thumbnail URL leaves the Glide load in charge. This
                        // runs after Glide.clear above, so the clear cannot wipe the bitmap.
                        case "stamp":
                            if (objects.getThumbnailImage().isEmpty()
                                    && !objects.getPresetsStaticName().isEmpty()){
                                ((Holder) viewHolder).thumbnail.setImageBitmap(DbManager.getQuickStartManager().getStaticEntryBitmap(objects.getPresetsStaticName()));
                            }

                            break;

                        // Label cards show only the title and thumbnail, which are already bound
                        // above.
                        case "label":
                            break;
                    }

                    ((Holder) viewHolder).cardView.setOnClickListener(new View.OnClickListener() {
                        // A new listener is set on each bind and captures that bind's final
                        // objects. A tap therefore acts on the item the holder shows now, not on
                        // one it showed before recycling.
                        @Override
                        public void onClick(View v) {

                            // Only the emptiness of the destination URL is checked here; the URL
                            // to open is built by QuickstartUtils from the whole item. With no
                            // destination, the item's title is passed to searchOrLoadUrl instead.
                            if (!objects.getDestinationUrl().isEmpty()){
                                OttoBus.getInstance().post(new LaunchURLEvent(context, UrlManager.getInstance(context).searchOrLoadUrl(QuickstartUtils.getQuickStartUrl(context, objects))));
                            } else {
                                OttoBus.getInstance().post(new LaunchURLEvent(context, UrlManager.getInstance(context).searchOrLoadUrl(objects.getTitle())));
                            }

                            // Both analytics calls get the same four values in the same order:
                            // feed id, channel id, item id and title, each with null or empty
                            // changed to "N/A".
                            DbManager.getAnalyticsManager().addTestEvent(Analytics.EVENT_DYNAMIC_CONTENT.createEvent(analyticsSetString(channels.getMediaFeedId()), analyticsSetString(channels.getId()), analyticsSetString(objects.getId()), analyticsSetString(objects.getTitle())));
                            LocalyticsManager.getInstance(context).dynamicContent(analyticsSetString(channels.getMediaFeedId()), analyticsSetString(channels.getId()), analyticsSetString(objects.getId()), analyticsSetString(objects.getTitle()));
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "N/A" for null or empty input and the value unchanged otherwise: null or "" gives
     * "N/A", and "abc" gives "abc".
     */
    String analyticsSetString(String value){
        return value == null || value.isEmpty()?"N/A":value;
    }

    /**
     * The default returns 0 for every position, so all cards share one view type and one pool of
     * recycled holders.
     */
    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * A null list counts as zero items, so RecyclerView then asks for no holders and binds
     * nothing.
     */
    @Override
    public int getItemCount() {

        return contentObjectsFeed != null ? contentObjectsFeed.size() : 0;
    }

    /**
     * Finds the views of the layout inflated for the adapter's card type and applies the channel's
     * card styling once, when the holder is created. Views the layout does not have stay null:
     * stamp and label cards have only cardView, title and thumbnail, spotlight has no duration or
     * overlay, and list has no overlay.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        /**
         * Kept so the constructor can read cardLayoutType, channels and layoutParams from the
         * adapter that created this holder.
         */
        final MediaFeedAdapter adapter;
        CardView cardView;
        TextView title;
        TextView description;
        TextView source;
        TextView duration;
        ImageView sourceImage;
        ImageView thumbnail;
        ImageView alternateImage;
        ImageView cardOverlayImage;

        /**
         * view must come from the layout that matches adapter.cardLayoutType. With another layout,
         * findViewById returns null and the first cardView call throws, which the catch below only
         * prints.
         */
        public Holder(MediaFeedAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;

            try {

                switch (adapter.cardLayoutType) {
                    case "billboard":
                        cardView = (CardView) view.findViewById(R.id.cardview_billboard);
                        title = (TextView) view.findViewById(R.id.cardview_billboard_title);
                        description = (TextView) view.findViewById(R.id.cardview_billboard_description);
                        source = (TextView) view.findViewById(R.id.cardview_billboard_source);
                        duration = (TextView) view.findViewById(R.id.cardview_billboard_duration);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_billboard_thumbnail);
                        cardOverlayImage = (ImageView) view.findViewById(R.id.cardview_billboard_overlay_image);

                        // With shadow on, the card gets an elevation of 5 dp converted by dpTopxs,
                        // with the cast to int dropping any fraction. With shadow off, a border
                        // drawable becomes the background instead. A null channel leaves the
                        // layout's own look.
                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                cardView.setBackgroundResource(R.drawable.ntent_cardview_border);
                            }
                        }
                        // The margins go into the shared layoutParams, so every card of the
                        // adapter ends with the same 5 dp margins. Each new Holder writes the same
                        // values again, so they do not drift.
                        adapter.layoutParams.setMargins((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;

                    case "spotlight":
                        cardView = (CardView) view.findViewById(R.id.cardview_spotlight);
                        title = (TextView) view.findViewById(R.id.cardview_spotlight_title);
                        description = (TextView) view.findViewById(R.id.cardview_spotlight_sub_heading);
                        source = (TextView) view.findViewById(R.id.cardview_spotlight_source);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_spotlight_thumbnail);
                        alternateImage = (ImageView) view.findViewById(R.id.cardview_spotlight_alternate_image);

                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                cardView.setBackgroundResource(R.drawable.ntent_cardview_border);
                            }
                        }
                        adapter.layoutParams.setMargins((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;

                    case "postcard":
                        cardView = (CardView) view.findViewById(R.id.cardview_postcard);
                        title = (TextView) view.findViewById(R.id.cardview_postcard_title);
                        description = (TextView) view.findViewById(R.id.cardview_postcard_description);
                        source = (TextView) view.findViewById(R.id.cardview_postcard_source);
                        duration = (TextView) view.findViewById(R.id.cardview_postcard_duration);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_postcard_thumbnail);
                        cardOverlayImage = (ImageView) view.findViewById(R.id.cardview_postcard_overlay_image);

                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                cardView.setBackgroundResource(R.drawable.ntent_cardview_border);
                            }
                        }
                        adapter.layoutParams.setMargins((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;

                    case "list":
                        cardView = (CardView) view.findViewById(R.id.cardview_list);
                        title = (TextView) view.findViewById(R.id.cardview_list_title);
                        description = (TextView) view.findViewById(R.id.cardview_list_description);
                        source = (TextView) view.findViewById(R.id.cardview_list_source);
                        duration = (TextView) view.findViewById(R.id.cardview_list_duration);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_list_image);
                        duration = (TextView) view.findViewById(R.id.cardview_list_duration);

                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                cardView.setBackgroundResource(R.drawable.ntent_cardview_border);
                            }
                        }
                        adapter.layoutParams.setMargins((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;

                    // Stamp cards differ from the rest: no border drawable, no margins written,
                    // and padding instead. Their margins are whatever the caller's layoutParams
                    // carry.
                    case "stamp":
                        cardView = (CardView) view.findViewById(R.id.cardview_stamp);
                        title = (TextView) view.findViewById(R.id.cardview_stamp_title);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_stamp_thumbnail);

                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                // Without shadow, elevation 0 removes the CardView shadow rather
                                // than adding a border as the other types do.
                                cardView.setCardElevation(0.0F);
                            }
                        }
                        cardView.setPadding((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        // Turned off so CardView adds no extra inner padding to keep content clear
                        // of rounded corners on platforms that do not clip them.
                        cardView.setPreventCornerOverlap(false);
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;

                    // Label is also the layout inflated for unknown type names, so those take
                    // this case too.
                    case "label":
                    default:
                        cardView = (CardView) view.findViewById(R.id.cardview_label);
                        title = (TextView) view.findViewById(R.id.cardview_label_title);
                        thumbnail = (ImageView) view.findViewById(R.id.cardview_label_thumbnail);

                        if (adapter.channels != null) {
                            if (adapter.channels.isCardShadow()) {
                                cardView.setCardElevation((int) DynamicHomeNativePage.dpTopxs(5));
                            } else {
                                cardView.setBackgroundResource(R.drawable.ntent_cardview_border);
                            }
                        }
                        adapter.layoutParams.setMargins((int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5), (int) DynamicHomeNativePage.dpTopxs(5));
                        cardView.setLayoutParams(adapter.layoutParams);

                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}

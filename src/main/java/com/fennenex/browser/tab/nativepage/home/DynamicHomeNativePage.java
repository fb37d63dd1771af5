/*
 * Renders the home page's media feed section into a container view. It draws from a stored JSON
 * response or, when none is stored, from a network fetch whose result arrives in
 * mediaFeedResponseReceived and is stored for later inflations. addMediaFeeds turns each parsed
 * feed into either a most-visited or favorites container, or a templated row of channel tabs over
 * a RecyclerView, choosing layout manager, spacing and card size from the feed's layout type. A
 * null list or any exception during the build switches to onMediaFeedExceptionReceived, which
 * shows one row of preset entries loaded from the database plus the most-visited and favorites
 * containers. A global layout listener rebuilds everything whenever the visible width changes, and
 * destroy removes that listener. onInflate must run first, since it sets the container, the
 * inflater and the MediaFeed that the other methods use.
 */
package com.fennenex.browser.tab.nativepage.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.HttpResponseCache;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.browser.R;
import com.fennenex.browser.db.DbManager;
import com.fennenex.browser.mediafeed.DataModel.Channels;
import com.fennenex.browser.mediafeed.DataModel.ContentObjects;
import com.fennenex.browser.mediafeed.DataModel.MediaFeeds;
import com.fennenex.browser.mediafeed.DynamicContentConstants;
import com.fennenex.browser.mediafeed.MediaFeed;
import com.fennenex.browser.mediafeed.MediaFeedAdapter;
import com.fennenex.browser.mediafeed.MediaFeedExceptionListener;
import com.fennenex.browser.mediafeed.MediaFeedListener;
import com.fennenex.browser.mediafeed.Spacing;
import com.fennenex.browser.settings.SettingDefinition;
import com.fennenex.browser.settings.SettingsManager;
import com.fennenex.browser.tab.nativepage.NativeTabState;
import com.fennenex.browser.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.browser.tab.Tab;

/**
 * The page is both the response listener and the exception listener of the MediaFeed it creates,
 * so successful fetches rebuild through mediaFeedResponseReceived and failures through
 * onMediaFeedExceptionReceived.
 */
public class DynamicHomeNativePage extends MostVisitedNativePage implements MediaFeedExceptionListener, MediaFeedListener {

    private MediaFeed mediaFeed;
    /**
     * Container every feed view is appended to; set in onInflate and cleared before each full
     * rebuild, because addMediaFeeds only appends.
     */
    ViewGroup parent;
    /**
     * Last parsed feed list, kept so the layout listener can rebuild without parsing again; if it
     * is null, a rebuild shows the fallback.
     */
    List<MediaFeeds> mediaFeedsList;
    LayoutInflater inflater;
    View inflatedLayout;
    /**
     * Full display width in pixels from the system metrics, refreshed by addMediaFeeds and
     * calculateCardSize and read when spacing stamp cards; it stays 0 until one of them runs.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Blank value given to the text fields the fallback channel leaves unset.
     */
    public static final String EMPTY_STRING="";
    /**
     * Sentinel -1 that feed values use for an unset size, so the layout default is kept.
     */
    public static final int DEFAULT_INT_VALUE =-1;
    /**
     * Last visible window width seen by the layout listener; starting at 0 makes the first layout
     * pass with any real width rebuild the feeds once.
     */
    int mScreenWidth = 0;
    /**
     * Kept in a field so destroy removes the same listener instance that onInflate registered.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * All view work waits for onInflate; the constructor only hands its arguments to the parent
     * class.
     */
    public DynamicHomeNativePage(Context context, Tab tab, Map<String, Object> map, NativeTabState nativeTabState) {
        super(context, tab, map, nativeTabState);
    }

    @Override
    public void onInflate() {
        super.onInflate();
        // Looked up in the view that super.onInflate just built, so it has to come after that
        // call.
        parent=getView().findViewById(R.id.mediaFeedsContainer);
        inflater = LayoutInflater.from(getContext());

        mediaFeed = new MediaFeed(getContext(),this,this);
        // A stored response is parsed and drawn at once with no network call. Only when the stored
        // string is empty is the endpoint fetched, and the page fills in when
        // mediaFeedResponseReceived runs.
        if(!SettingsManager.getInstance().readString(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).isEmpty()){
            mediaFeedsList =  mediaFeed.parseFinalJsonMediaFeed(SettingsManager.getInstance().readString(SettingDefinition.MEDIA_FEED_JSON_RESPONSE));
            addMediaFeeds(mediaFeedsList);
        } else{
            mediaFeed.fetchMediaFeedEndPoint(DynamicContentConstants.endpointMediaFeedUrl);
        }

        // Registered after the first build; its first callback sees mScreenWidth at 0 and rebuilds
        // the feeds for the real width.
        globalLayoutListener = getListener();
        parent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    @Override
    public void onHidden(Tab tab) {
        super.onHidden(tab);
        HttpResponseCache.getInstalled();
    }

    @Override
    public void onDestroyed(Tab tab) {
        super.onDestroyed(tab);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters the listener so later layout passes of the container no longer rebuild
        // feeds.
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onShown(Tab tab) {
        super.onShown(tab);
    }

    @Override
    public void onShow() {
        super.onShow();
    }


    @Override
    public void mediaFeedResponseReceived(String result) {
        // Stores the raw response first, so the next onInflate renders it without fetching.
        SettingsManager.getInstance().getSetting(SettingDefinition.MEDIA_FEED_JSON_RESPONSE).set(result);
        mediaFeedsList =  mediaFeed.parseFinalJsonMediaFeed(result);
        // The old views must go because addMediaFeeds appends to whatever the container already
        // holds.
        parent.removeAllViews();
        addMediaFeeds(mediaFeedsList);


    }

    /**
     * Appends one view per feed in list order and never clears the container itself, so callers
     * clear it first. A null list, or any exception thrown while building (for example an empty
     * channel list read by index), hands over to onMediaFeedExceptionReceived, which clears the
     * partial result.
     */
    public void addMediaFeeds(List<MediaFeeds> mediaFeedsList){

        try {
            // Refreshed on every build so the stamp spacing below uses the current display width.
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            if (mediaFeedsList != null) {
                View feedView;
                for (int feedIndex = 0; feedIndex< mediaFeedsList.size(); feedIndex++) {
                    // Media feed object setting
                    final MediaFeeds feedItem = mediaFeedsList.get(feedIndex);

                    String feedId = feedItem.getId();
                    // The favorites and mostvisited ids match in any case and reuse the parent
                    // class containers. static_presets must match exactly. Any other id is shown
                    // only when getApptimizeFeedVariable approves it in the feed-items map;
                    // otherwise the feed is skipped with no view added.
                    if (feedId.equalsIgnoreCase("favorites")){
                        feedView = getFavoritesViewContainer();
                        parent.addView(feedView);
                    }else if(feedId.equalsIgnoreCase("mostvisited")){
                        feedView = getMostVisitedViewContainer();
                        parent.addView(feedView);
                    }else if ((feedId.equals("static_presets"))||(MediaFeed.getApptimizeFeedVariable(feedId,MediaFeed.apptimizeFeedItemsVarMap))){
                        // Inflated against the container for its layout params but not attached
                        // yet; it is added only after its channels are filled in.
                        feedView = inflater.inflate(R.layout.ntent_view_media_template, parent, false);
                        final View channelsContainer = feedView.findViewById(R.id.channelsContainer);
                        final RecyclerView videoFeedRecyclerView = feedView.findViewById(R.id.videoFeedRecyclerView);
                        final TextView tvFeedTitle =feedView.findViewById(R.id.titlefeed);

                        // An empty heading hides the title with GONE so it takes no space; the
                        // heading must not be null.
                        if(!feedItem.getHeading().isEmpty()){
                            tvFeedTitle.setVisibility(View.VISIBLE);
                            tvFeedTitle.setText(feedItem.getHeading());
                            // -1 for a size or MediaFeeds.NO_COLOR for a colour means the feed left
                            // this value unset, so the layout's default stays.
                            if(feedItem.getHeadingSize() != DEFAULT_INT_VALUE){
                                tvFeedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,feedItem.getHeadingSize());
                            }
                            if(feedItem.getHeadingTextColor() != MediaFeeds.NO_COLOR){
                                tvFeedTitle.setTextColor(feedItem.getHeadingTextColor());
                            }

                        }else{
                            tvFeedTitle.setVisibility(View.GONE);
                        }

                        final TextView tvFeedSubTitle =feedView.findViewById(R.id.templateSubHeading);

                        // Same rules as the heading: hidden when empty, with sentinel size and
                        // colour left at the layout defaults.
                        if(!feedItem.getSubHeading().isEmpty()){
                            tvFeedSubTitle.setVisibility(View.VISIBLE);
                            tvFeedSubTitle.setText(feedItem.getSubHeading());
                            if(feedItem.getSubHeadingSize() != DEFAULT_INT_VALUE){
                                tvFeedSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,feedItem.getSubHeadingSize());
                            }
                            if(feedItem.getSubHeadingTextColor() != MediaFeeds.NO_COLOR){
                                tvFeedSubTitle.setTextColor(feedItem.getSubHeadingTextColor());
                            }

                        }else{
                            tvFeedSubTitle.setVisibility(View.GONE);
                        }
                        // Holds the tab text views of this feed only, so a click recolours its own
                        // siblings without touching other feeds.
                        List<TextView> channelsTVList = new ArrayList<TextView>();
                        List<Channels> listChannels = feedItem.getChannels();

                        // getChannels must not be null here, since its size is read directly.
                        for (int i = 0; i < listChannels.size(); i++) {

                            final Channels channel = listChannels.get(i);

                            // Inflated with no root and attached only when the channel has a name,
                            // so unnamed channels get no tab.
                            View channelView = inflater.inflate(R.layout.ntent_view_channel_tv,null,false);
                            // Container visibility is set again for every channel, so it ends up
                            // following the last channel processed: names "News" then "" leave it
                            // GONE.
                            if(!channel.getName().isEmpty()){
                                channelsContainer.setVisibility(View.VISIBLE);

                                final TextView tvChannel = channelView.findViewById(R.id.channelNameTV);
                                tvChannel.setText(channel.getName());
                                ((LinearLayout) channelsContainer).addView(channelView);

                                if(channel.getNameTextSize() != DEFAULT_INT_VALUE){
                                    tvChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP,channel.getNameTextSize());
                                }
                                if(channel.getNameTextColor() != MediaFeeds.NO_COLOR){
                                    tvChannel.setTextColor(channel.getNameTextColor());
                                }
                                if(channel.getNameBgColor() != MediaFeeds.NO_COLOR){
                                    tvChannel.setBackgroundColor(channel.getNameBgColor());
                                }

                                // The first channel starts out as the selected tab, overriding any
                                // colour the feed gave it just above; this matches the adapter set
                                // for channel 0 further down.
                                if(i==0) {
                                    tvChannel.setTextColor(ContextCompat.getColor(getContext(),R.color.brand_color_1));
                                }

                                channelsTVList.add(tvChannel);

                                // Clicking a tab swaps in a fresh adapter built from that
                                // channel's content and card size. It then paints the clicked tab
                                // in the brand colour and every other tab of this feed light gray,
                                // overriding their feed colours.
                                tvChannel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<ContentObjects> contentObjects = channel.getContentObjects();
                                        //static feeds only keep content objects enabled by preset exclusion or Apptimize
                                        if (feedItem.getId().startsWith("static_")){
                                            contentObjects = validateApptimizeContentObjects(channel.getContentObjects());
                                        }


                                        videoFeedRecyclerView.setAdapter(new MediaFeedAdapter(getContext(), contentObjects, channel, calculateCardSize(channel.getCardSizeWidth(),channel.getCardSizeHeight(),feedItem.getLayoutType().toLowerCase())));

                                        for (TextView item : channelsTVList) {
                                            if(item.equals(v)){
                                                item.setTextColor(ContextCompat.getColor(getContext(),R.color.brand_color_1));
                                            }else{
                                                item.setTextColor(Color.LTGRAY);
                                            }
                                        }
                                    }
                                });
                            }else{
                                channelsContainer.setVisibility(View.GONE);
                            }

                            // For static_presets the channel's own content only gates this branch;
                            // the cards come from the preset entries in the database, delivered
                            // later through the callback. Each such channel makes its own request
                            // and each callback replaces the adapter, so the one that runs last is
                            // shown.
                            if((channel.getContentObjects() != null) && (feedItem.getId().equalsIgnoreCase("static_presets"))){
                                //Presets will be fetched from DB here
                                DbManager.getQuickStartManager().getPresetEntries(new ThreadUtils.ReceiveListener<ArrayList<ContentObjects>>(){
                                    @Override
                                    public void onReceive(ArrayList<ContentObjects> result) {
                                        //static feeds only keep content objects enabled by preset exclusion or Apptimize
                                        if (feedItem.getId().startsWith("static_")){
                                            result = validateApptimizeContentObjects(result);
                                        }

                                        videoFeedRecyclerView.setAdapter(new MediaFeedAdapter(getContext(), result, channel, calculateCardSize(channel.getCardSizeWidth(),channel.getCardSizeHeight(),feedItem.getLayoutType().toLowerCase())));
                                    }
                                });

                            } else if ((channel.getContentObjects() != null) && (i==0)){

                                ArrayList<ContentObjects> contentObjects = channel.getContentObjects();

                                //static feeds only keep content objects enabled by preset exclusion or Apptimize
                                if (feedItem.getId().startsWith("static_")){
                                    contentObjects = validateApptimizeContentObjects(channel.getContentObjects());
                                }

                                videoFeedRecyclerView.setAdapter(new MediaFeedAdapter(getContext(), contentObjects, channel, calculateCardSize(channel.getCardSizeWidth(),channel.getCardSizeHeight(),feedItem.getLayoutType().toLowerCase())));
                            }


                        }

                        parent.addView(feedView);

                        // layout
                        LinearLayoutManager mediaFeedLayoutManager = null;
                        // Lowercased so layout types match in any case; the same lowercased value
                        // goes to Spacing and calculateCardSize. getLayoutType must not be null.
                        String layoutType = feedItem.getLayoutType().toLowerCase();
                        switch (layoutType) {
                            case "grid":
                                if (feedItem.getChannels() != null) {
                                    if (feedItem.getChannels().get(0).getCardSizeWidth()!= DEFAULT_INT_VALUE){
                                        // Columns = (display width − 10dp) / (card width + 10dp),
                                        // truncated. With density 2, width 1080 and card width
                                        // 100: (1080 − 20.5) / 220.5 ≈ 4.8, so 4 columns. A card
                                        // wider than the screen gives 0, which GridLayoutManager
                                        // rejects with an exception that sends the build to the
                                        // fallback.
                                        int numberTiles =  (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - dpTopxs(10)) / (dpTopxs(10+feedItem.getChannels().get(0).getCardSizeWidth())));
                                        mediaFeedLayoutManager = new GridLayoutManager(getContext(), numberTiles);
                                    }else {
                                        // A card width left at -1 falls back to three columns.
                                        mediaFeedLayoutManager = new GridLayoutManager(getContext(), 3);
                                    }
                                } else {
                                    mediaFeedLayoutManager = new GridLayoutManager(getContext(), 3);
                                }
                                // Each build inflates new RecyclerViews, so a decoration added
                                // here never stacks on an earlier one.
                                videoFeedRecyclerView.addItemDecoration(new Spacing((int) dpTopxs(5), layoutType));
                                break;
                            case "hscroll":
                                // horizontal
                                mediaFeedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                // Non-stamp cards get a fixed 5dp gap. Stamp cards get one equal
                                // gap on all sides, computed from how many of the first channel's
                                // cards fit across the screen after the same static_ filtering as
                                // the adapter.
                                if(!(feedItem.getChannels().get(0).getCardLayoutType().equalsIgnoreCase("stamp"))){
                                    videoFeedRecyclerView.addItemDecoration(new Spacing((int) dpTopxs(5), layoutType));
                                } else{
                                    ArrayList<ContentObjects> contentObjects = feedItem.getChannels().get(0).getContentObjects();

                                    //static feeds only keep content objects enabled by preset exclusion or Apptimize
                                    if (feedItem.getId().startsWith("static_")){
                                        contentObjects = validateApptimizeContentObjects(feedItem.getChannels().get(0).getContentObjects());
                                    }

                                    int cardSpacing = calculateEqualSpacing(10,screenWidth,contentObjects,feedItem.getChannels().get(0).getCardSizeWidth());
                                    videoFeedRecyclerView.addItemDecoration(new Spacing(cardSpacing,cardSpacing,cardSpacing,cardSpacing,layoutType,feedItem.getChannels().get(0).getCardLayoutType().toLowerCase()));
                                }


                                break;
                            case "verticalstack":
                                // vertical
                                mediaFeedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                                videoFeedRecyclerView.addItemDecoration(new Spacing((int) dpTopxs(5), layoutType));
                                break;
                            // Scrolls horizontally like hscroll, but calculateCardSize makes each
                            // card 85% of the screen width.
                            case "hscrollcalculated":
                                mediaFeedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                videoFeedRecyclerView.addItemDecoration(new Spacing((int) dpTopxs(5), layoutType));
                                break;
                            // Unknown layout types still scroll horizontally, and
                            // calculateCardSize gives their cards WRAP_CONTENT.
                            default:
                                mediaFeedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                videoFeedRecyclerView.addItemDecoration(new Spacing((int) dpTopxs(5), layoutType));
                        }

                        // Set after the view is attached; the adapter may already be set above or
                        // may arrive later from the database callback.
                        videoFeedRecyclerView.setLayoutManager(mediaFeedLayoutManager);
                        videoFeedRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Fixed size tells RecyclerView that adapter changes do not change its own
                        // size; turning off nested scrolling leaves vertical scrolling to the
                        // enclosing container.
                        videoFeedRecyclerView.setHasFixedSize(true);
                        videoFeedRecyclerView.setNestedScrollingEnabled(false);
                    }
                }
            } else {
                // With no parsed list at all, the preset fallback is shown instead of an empty
                // page.
                onMediaFeedExceptionReceived();
            }
        } catch (Exception e) {
            // Views added before the failure are removed by the fallback, which clears the
            // container first.
            onMediaFeedExceptionReceived();
            e.printStackTrace();

        }
    } // media feed creation code ends


    /**
     * Returns the gap in pixels. screenWidth is in pixels, while ItemGap and cardWidth are in dp.
     * A null list or any exception gives 10dp.
     */
    final int calculateEqualSpacing(int ItemGap, int screenWidth, ArrayList<ContentObjects> contentObjects, int cardWidth){
        /* 1- calculate how many cards fit the screen width (screenWidth = (ItemGap * Cards) + (CardWidth * Cards))
            2- cap the visible cards at the number of items
            3- divide remaining space by (max cards + 1)*/
        int maxItemGap=0;

        try{
            if (contentObjects != null) {

                int maxItems = contentObjects.size();
                float maxCardsVisible = contentObjects.size();

                // 1-
                float cardsThatFit = ((screenWidth - dpTopxs(ItemGap)) / (dpTopxs(cardWidth+ItemGap)));

                // 2-
                if(maxItems >= cardsThatFit){
                    maxCardsVisible = cardsThatFit;

                }

                // cardsThatFit stays a float, so the gap accounts for a fractional card. With
                // density 2, width 1080, card 65 and 10 items: fit = 1059.5 / 150.5 ≈ 7.04 and gap
                // = (1080 − 130.5 × 7.04) / 8.04 ≈ 20. With 3 items the count is capped at 3:
                // (1080 − 391.5) / 4 ≈ 172. An empty list gives the whole screen width.
                maxItemGap = Math.round((screenWidth-(dpTopxs(cardWidth)*maxCardsVisible))/(maxCardsVisible+1.0f));

            } else{
                maxItemGap= (int)dpTopxs(10);
            }
        }catch (Exception e){
            e.printStackTrace();
            maxItemGap=(int)dpTopxs(10);
        }

        return maxItemGap;
    }

    /**
     * Removes entries from the list it is given and returns that same list. It keeps only ids
     * found in the preset exclusion set or approved by getApptimizeFeedVariable in the
     * content-objects map, and null comes back as null. Filtering an already filtered list removes
     * nothing more while the set and map are unchanged.
     */
    final ArrayList<ContentObjects> validateApptimizeContentObjects(ArrayList<ContentObjects> contentObjects){

        if (contentObjects != null) {
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop throws ConcurrentModificationException.
            Iterator iter = contentObjects.iterator();
            while (iter.hasNext()) {
                String id = ((ContentObjects) iter.next()).getId();
                //if content object id does not matches the presest content object ids and current viarnt variable then remove it
                if (!(MediaFeed.presetChannelExclusionSet.contains(id) || (MediaFeed.getApptimizeFeedVariable(id, MediaFeed.apptimizeContentObjectsVarMap)))) {
                    iter.remove();
                }
            }
        }

        return contentObjects;
    }



    /**
     * Returns the layout params a card is given. Sizes are in dp, except for hscrollcalculated,
     * which derives them from the display width in pixels.
     */
    public LinearLayout.LayoutParams calculateCardSize(int widthRatio, int heightRatio, String layoutType ) {
        LinearLayout.LayoutParams layoutParams;
        double widthCardRes;
        double heightCardRes;
        double cardRatio;
        double scrollItemWidth;

        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight= Resources.getSystem().getDisplayMetrics().heightPixels;

        // Both branches below reduce to height divided by width: a 16 by 9 card gives 9/16 =
        // 0.5625 either way, and a 9 by 16 card gives 16/9.
        double minXY = Math.min(widthRatio, heightRatio);
        double maxXY = Math.max(widthRatio, heightRatio);
        //Landscape Ratio
        if(widthRatio > heightRatio){
            cardRatio = minXY/maxXY;
        }else { //Portrait Ratio
            cardRatio = maxXY/minXY;
        }

        switch (layoutType) {

            // Grid Based layout
            case "grid":
                // Grid and hscroll cards use the given dp width and height directly.
                widthCardRes = dpTopxs(widthRatio);
                heightCardRes = dpTopxs(heightRatio);
                layoutParams = new LinearLayout.LayoutParams((int) widthCardRes, (int) heightCardRes);

                break;
            case "hscroll":
                widthCardRes = dpTopxs(widthRatio);
                heightCardRes = dpTopxs(heightRatio);
                layoutParams = new LinearLayout.LayoutParams((int) widthCardRes, (int) heightCardRes);

                break;
            case "verticalstack":
                // Vertical stack cards fill the width and take only their height from the channel.
                heightCardRes = dpTopxs(heightRatio);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) heightCardRes);

                break;
            case "hscrollcalculated":
                // Example: a width of 1080 and a 16 by 9 card give 918 wide by 918 × 0.5625 ≈ 516
                // high.
                scrollItemWidth = screenWidth*0.85;
                heightCardRes = scrollItemWidth*cardRatio;
                layoutParams = new LinearLayout.LayoutParams((int)Math.round(scrollItemWidth), (int) Math.round(heightCardRes));

                break;
            default:
                // Any other layout type lets the card size itself.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        return layoutParams;
    }

    @Override
    public View getMostVisitedViewContainer() {
        View container = super.getMostVisitedViewContainer();
        return container;
    }

    @Override
    public View getFavoritesViewContainer() {
        View container = super.getFavoritesViewContainer();
        return container;
    }
    public void calculateSize(){
    }

    // to convert dp to px or pixels
    public static float dpTopxs (final int dp)
    {
        // Adding 0.5 makes a later int cast round to the nearest value instead of truncating: at
        // density 2.75, 10dp gives 28.0 and casts to 28. It uses the system display density, not
        // the page Context's resources.
        return Resources.getSystem().getDisplayMetrics().density * dp + 0.5f;
    }

    /**
     * Fallback layout; it does nothing when called before onInflate has set the container. It
     * clears the container, then adds one horizontal stamp row of preset entries followed by the
     * most-visited and favorites containers, in that order.
     */
    @Override
    public void onMediaFeedExceptionReceived() {

        if (parent != null){
            parent.removeAllViews();
            final View feedView = inflater.inflate(R.layout.ntent_view_media_template, parent, false);
            final View channelsContainer = feedView.findViewById(R.id.channelsContainer);

            LinearLayoutManager mediaFeedLayoutManager = null;
            String layoutType = "hscroll";
            // The row always uses a horizontal hscroll layout, whatever any feed's layout type
            // was.
            mediaFeedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            RecyclerView videoFeedRecyclerView = feedView.findViewById(R.id.videoFeedRecyclerView);
            videoFeedRecyclerView.setLayoutManager(mediaFeedLayoutManager);
            videoFeedRecyclerView.setItemAnimator(new DefaultItemAnimator());
            videoFeedRecyclerView.setHasFixedSize(true);
            videoFeedRecyclerView.setNestedScrollingEnabled(false);

            // Presets will be fetched from DB here
            DbManager.getQuickStartManager().getPresetEntries(new ThreadUtils.ReceiveListener<ArrayList<ContentObjects>>()/*method with callback*/ {
                @Override
                public void onReceive(ArrayList<ContentObjects> contentObjects /*onRecieve() has callback data*/) {

                    // Channel built in code for the preset row: stamp cards 65 by 95 dp tied to
                    // static_presets, with blanks and -1 for the fields left unset.
                    Channels itemChannels = new Channels();
                    itemChannels.setCardLayoutType("stamp");
                    itemChannels.setCardOverlayImage(EMPTY_STRING);
                    itemChannels.setTitleSize(DEFAULT_INT_VALUE);
                    itemChannels.setTitleColor(EMPTY_STRING);
                    itemChannels.setId(EMPTY_STRING);
                    itemChannels.setName(EMPTY_STRING);
                    itemChannels.setMediaFeedId("static_presets");
                    itemChannels.setCardSizeWidth(65);
                    itemChannels.setCardSizeHeight(95);

                    ArrayList<ContentObjects> validContentObjects =validateApptimizeContentObjects(contentObjects);
                    // Reads the shared screenWidth field, which is 0 if neither addMediaFeeds nor
                    // calculateCardSize has run yet.
                    int cardSpacing = calculateEqualSpacing(10,screenWidth,validContentObjects,itemChannels.getCardSizeWidth());
                    videoFeedRecyclerView.addItemDecoration(new Spacing(cardSpacing,cardSpacing,cardSpacing,cardSpacing,layoutType,"stamp"));

                    videoFeedRecyclerView.setAdapter(new MediaFeedAdapter(getContext(), validContentObjects, itemChannels, calculateCardSize(60,90,"hscroll")));
                }
            });
            parent.addView(feedView);
            parent.addView(getMostVisitedViewContainer());
            parent.addView(getFavoritesViewContainer());

        }

    }

    /**
     * Each layout pass reads the window's visible frame into one reused Rect and rebuilds only
     * when its width differs from the last one seen, such as after a rotation. Passes that change
     * only the height leave the feeds alone.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            private Rect r = new Rect();

            @Override
            public void onGlobalLayout() {

                long start_time = System.currentTimeMillis();

                parent.getWindowVisibleDisplayFrame(r);

                int screenHeight = r.bottom;
                int statusBarHeight = r.top;
                int compareScreenWidth = r.right - r.left;

                //check with old value and re-calculate
                if(compareScreenWidth != mScreenWidth){
                    mScreenWidth = compareScreenWidth;
                    // The container is cleared first because addMediaFeeds appends; a null
                    // mediaFeedsList here ends in the fallback.
                    parent.removeAllViews();
                    addMediaFeeds(mediaFeedsList);
                }


            }
        };
    }



}

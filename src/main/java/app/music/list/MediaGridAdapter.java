/*
 * Builds the tiles of a RecyclerView grid of media items and picks one of three tile layouts from
 * each item's link field. The literal "ad" gives a native ad tile, "color" gives a placeholder
 * tile with a random background colour, and any other link is loaded by Glide as an image address.
 * Every size is taken from the static MyVideoActivity2.minDimension, so that value must be set
 * before the first holder is created. The ItemHolder constructor builds the whole tile from the
 * view type. onBindViewHolder only attaches a VideoClickListener and starts a thumbnail load for
 * ordinary items, handing the result to ThumbnailLoadListener. bindNativeAd fills an inflated ad
 * layout from a UnifiedNativeAd.
 */
package app.music.list;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.FileUtils;
import app.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.syverio.MyVideoActivity2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fx.magic.effects.R;

import java.util.List;
import java.util.Random;

public class MediaGridAdapter extends RecyclerView.Adapter{
    /**
     * Palette for colour tiles. ItemHolder picks an index with Random.nextInt(6), so the array
     * needs at least six entries.
     */
    public String[] colors = {"#ffa500", "#019dd8", "#00ffff", "#ffaacc", "#ffaacc",  "#fff2df"};
    /**
     * Backing list, held by reference. Each entry's link decides the view type and, for ordinary
     * items, the address Glide loads.
     */
    public List<MediaItem> items;
    /**
     * Context for Glide requests, for the inflater of ad layouts and for every view ItemHolder
     * builds in code.
     */
    public MyVideoActivity2 activity;

    public MediaGridAdapter(MyVideoActivity2 activity, List<MediaItem> items) {
        this.items = items;
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        items.get(position);
        if(items.get(position).link.equals("ad")) {
            return 1;
        } else if (items.get(position).link.equals("color")) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, which only creates ItemHolder, so this cast
        // holds for all view types.
        ItemHolder itemHolder = (ItemHolder) holder;
        if(!items.get(position).link.equals("color")&&!items.get(position).link.equals("ad")) {
            itemHolder.itemLayout.setOnClickListener(new VideoClickListener(this, position));
            final RequestOptions options = new RequestOptions();
            int radius = MyVideoActivity2.minDimension/2;

            if (position < 0 && position > items.size() - 1) {
                Glide.with(activity).clear(itemHolder.overlay);
            } else {
                RequestOptions options1 = new RequestOptions();
                options1.transform(new RoundedCorners((int) (MyVideoActivity2.minDimension * 0.02)));
                RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap();
                request.load(items.get(position).link);
                RequestBuilder optionsRequest = request.apply(options1);
                optionsRequest.listener(new ThumbnailLoadListener(this, itemHolder));
                optionsRequest.submit();
            }
        }
    }
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // All view types share the item_frame1 layout. The type is passed on so that ItemHolder
        // can replace or add to its content.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame1, parent, false),viewType);
    }


    /**
     * Builds the tile in code around layout_item. frame and thumb are set for types 0 and 2, and
     * overlay only for type 0. Ad tiles, or a tile whose first try block fails, leave those fields
     * null.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public FrameLayout itemLayout, frame;
        public ImageView overlay, thumb;


        public ItemHolder( View itemView, int viewType) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_item);

            // Types 1 and 2 are built inside try blocks. An exception before headerHeight is
            // computed returns early and leaves the tile partly built.
            if(viewType ==1 || viewType ==2) {
                double headerHeight;
                try {

                    if(viewType ==1) {

                        // Inflated with no parent, so the root's layout_ attributes are dropped
                        // and itemLayout gives the view default params when it is added.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.ads_main, null);

                        // Every ad tile shows the same ad, nativeAds.get(0). An empty list
                        // throws here. The catch below swallows it, and the tile keeps the
                        // inflated layout without the ad.
                        bindNativeAd(MediaGridAdapter.this, MyVideoActivity2.nativeAds.get(0), adView);
                        itemLayout.removeAllViews();
                        itemLayout.addView(adView);
                        // Ad tiles stop here, with no header, bar or thumbnail.
                        return;
                    }
                    // Colour tile is cleared, painted white and sized minDimension wide by 1.45
                    // times tall, e.g. 400 by 580.
                    itemLayout.removeAllViews();
                    itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    itemLayout.getLayoutParams().width = MyVideoActivity2.minDimension;
                    itemLayout.getLayoutParams().height = (int) (MyVideoActivity2.minDimension * 1.45);
                    frame = new FrameLayout(activity);
                    // Frame is 1.4 times minDimension tall and centred, e.g. 560 inside a 580
                    // tile.
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(MyVideoActivity2.minDimension, (int) (MyVideoActivity2.minDimension * 1.4));
                    frameLayoutParams.gravity = Gravity.CENTER;
                    frame.setLayoutParams(frameLayoutParams);
                    itemLayout.addView(frame);

                    // The colour is drawn once when the holder is created, not on bind, so a
                    // recycled holder keeps its colour for whatever item it shows next.
                    int idx = new Random().nextInt(6);
                    thumb = new ImageView(activity);

                    FrameLayout.LayoutParams layoutThumbParams = new FrameLayout.LayoutParams(MyVideoActivity2.minDimension, MyVideoActivity2.minDimension);

                    // Thumbnail is a minDimension square pushed down by 15% of minDimension, e.g.
                    // 60 px for 400, leaving that band at the top free.
                    layoutThumbParams.topMargin = (int) (MyVideoActivity2.minDimension * 0.15);
                    layoutThumbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    thumb.setBackgroundColor(Color.parseColor(colors[idx]));
                    thumb.setLayoutParams(layoutThumbParams);
                    frame.addView(thumb);
                    // headerHeight is only assigned inside the try. Because the catch returns, the
                    // variable is definitely assigned when it is used below.
                    headerHeight = AppUtils.multiplyDivide(MyVideoActivity2.minDimension,0.15,600,600);
                } catch (Exception e) {
                    return;
                }
                // Added after frame, so in this FrameLayout the header and bar draw on top of the
                // thumbnail area.
                FrameLayout headerLayout = FileUtils.createHeaderLayout(activity, 0,0, MyVideoActivity2.minDimension, (int) headerHeight);
                try {
                    itemLayout.addView(headerLayout);
                    headerLayout.addView(FileUtils.createIconView(activity,0,0,(int) (MyVideoActivity2.minDimension*0.15),(int) (MyVideoActivity2.minDimension*0.15)));
                    // The bar is 0.3 of minDimension tall and gets five children, each a third
                    // wide and 0.15 tall. With 400 that is 133 by 60 in a 120 px bar.
                    FrameLayout barLayout = FileUtils.createBarLayout(activity, 0,0, MyVideoActivity2.minDimension, (int) (MyVideoActivity2.minDimension*0.3));
                    itemLayout.addView(barLayout);
                    barLayout.addView(FileUtils.createIconView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                    barLayout.addView(FileUtils.createIconView(activity,MyVideoActivity2.minDimension/3,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                    barLayout.addView(FileUtils.createBarStartView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                    barLayout.addView(FileUtils.createBarCenterView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                    barLayout.addView(FileUtils.createBarEndView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                } catch (Exception e) {

                }
            }  else {
                // Ordinary tile is 1.4 times minDimension tall, not the 1.45 of colour tiles, so
                // the frame fills it exactly.
                itemLayout.getLayoutParams().width = MyVideoActivity2.minDimension;
                itemLayout.getLayoutParams().height = (int) (MyVideoActivity2.minDimension * 1.4);
                frame = new FrameLayout(activity);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(MyVideoActivity2.minDimension, (int) (MyVideoActivity2.minDimension * 1.4));
                frameLayoutParams.gravity = Gravity.CENTER;
                frame.setLayoutParams(frameLayoutParams);

                itemLayout.addView(frame);

                thumb = new ImageView(activity);

                FrameLayout.LayoutParams layoutThumbParams = new FrameLayout.LayoutParams(MyVideoActivity2.minDimension, MyVideoActivity2.minDimension);

                layoutThumbParams.topMargin = (int) (MyVideoActivity2.minDimension * 0.15);
                layoutThumbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                thumb.setLayoutParams(layoutThumbParams);
                frame.addView(thumb);

                itemLayout.addView( FileUtils.createHeaderLayout(activity, 0,0, MyVideoActivity2.minDimension, (int) AppUtils.multiplyDivide(MyVideoActivity2.minDimension,0.15,600,600)));
                FrameLayout barLayout = FileUtils.createBarLayout(activity, 0,0, MyVideoActivity2.minDimension, (int) (MyVideoActivity2.minDimension*0.3));
                itemLayout.addView(barLayout);
                barLayout.addView(FileUtils.createIconView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                barLayout.addView(FileUtils.createIconView(activity,MyVideoActivity2.minDimension/3,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                barLayout.addView(FileUtils.createBarStartView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                barLayout.addView(FileUtils.createBarCenterView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                barLayout.addView(FileUtils.createBarEndView(activity,0,0,MyVideoActivity2.minDimension/3,(int) (MyVideoActivity2.minDimension*0.15)));
                // overlay has the same size and margin as thumb and is added after it, so it sits
                // over thumb. The holder carrying it goes to ThumbnailLoadListener on every bind.
                overlay = new ImageView(activity);

                FrameLayout.LayoutParams layoutPlayParams = new FrameLayout.LayoutParams(MyVideoActivity2.minDimension, MyVideoActivity2.minDimension);
                layoutPlayParams.topMargin = (int) (MyVideoActivity2.minDimension * 0.15);
                layoutPlayParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

                overlay.setLayoutParams(layoutPlayParams);


                frame.addView(overlay);

                ImageView iconPlay = new ImageView(activity);
                // Play icon is 10% of minDimension square, e.g. 40 px for 400, centred in the
                // frame rather than in the thumbnail.
                FrameLayout.LayoutParams iconPlayParams = new FrameLayout.LayoutParams((int) (MyVideoActivity2.minDimension * 0.1), (int) (MyVideoActivity2.minDimension * 0.1));
                iconPlayParams.gravity = Gravity.CENTER;

                iconPlay.setBackgroundResource(R.drawable.img_play);
                iconPlay.setLayoutParams(iconPlayParams);

                frame.addView(iconPlay);
            }
        }
    }
    /**
     * Registers each asset view of ads_main with the ad view, then fills it. A null asset hides
     * its view: INVISIBLE, which keeps the space, for all but the icon, which goes GONE. The casts
     * require the ids in ads_main to be a TextView, a Button, an ImageView and a RatingBar as
     * used. adapter is used only to build the video callback.
     */
    public static void bindNativeAd(MediaGridAdapter adapter, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered and filled, so the ad is bound to the
        // finished layout.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // The lifecycle callback is set only for ads that report video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new EmptyCallback(adapter));
        }
    }

}

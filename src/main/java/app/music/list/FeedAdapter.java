/*
 * Feeds a RecyclerView grid from a list of MediaItem entries and picks a row kind from each item's
 * link: "ad", "color" or anything else. onCreateViewHolder inflates one shared layout, and
 * FeedHolder then builds a different view tree in code for each kind, with every size taken from
 * MainCategory.screenWidth. onBindViewHolder fills only ordinary items. It sets the hashtag label
 * and a shortened download count, attaches click listeners to the card and the like button, and
 * shows or hides a lock overlay. It then starts a Glide bitmap load whose listener is given the
 * holder. Holders and listeners reach the items list and the activity through the adapter's public
 * fields.
 */
package app.music.list;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SharedHelpers;

import com.syverio.acts.MainCategory;
import com.video.fx.magic.effects.R;

import app.config.AppState;
import app.config.FileUtils;
import app.config.StoragePaths;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Random;

public class FeedAdapter extends RecyclerView.Adapter {

    /**
     * Background colours for thumbnails. FeedHolder picks one per holder with nextInt(6), so the
     * array needs at least six entries. "#ffaacc" appears twice, which makes that colour twice as
     * likely as the others.
     */
    public String[] colorPalette = new String[]{"#ffa500", "#019dd8", "#00ffff", "#ffaacc", "#ffaacc", "#fff2df"};
    /**
     * Backing list read by every callback. Positions index straight into it, so it must not change
     * without notifying the adapter.
     */
    public List<MediaItem> items;
    public MainCategory activity;

    public FeedAdapter(MainCategory activity, List<MediaItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        MediaItem feedItem = items.get(position);

        if (items.get(position).link.equals("ad"))
            return 1;
        else if (items.get(position).link.equals("color"))
            return 2;
        else
            return 0;

    }

    // Shortens a count: K thousands, L lakhs, M millions, B billions.
    private static String viewLikeCountFormat(long count) {
        // Thresholds are checked from largest down, but the below-1000 test comes before the K
        // case so small counts stay unformatted. For example, 2500000 gives "2.5M", 150000 gives
        // "1.5L", 5400 gives "5.4K" and 999 gives "999". String.format uses the default locale, so
        // the decimal separator can be a comma.
        if (count >= 1000000000L)
            return String.format("%.1fB", count / 1E09);
        else if (count >= 1000000L)
            return String.format("%.1fM", count / 1E06);
        else if (count >= 100000L)
            return String.format("%.1fL", count / 100000.0);
        else if (count < 1000L)
            return String.valueOf(count);
        else
            return String.format("%.1fK", count / 1000.0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a FeedHolder for every view type.
        FeedHolder holder1 = (FeedHolder) holder;

        // Ad and colour rows keep whatever FeedHolder built. For a colour row that includes the
        // "Loading..." label, since nothing is bound here.
        if (items.get(position).link.equals("color") || items.get(position).link.equals("ad"))
            return;
        else {
            // Both listeners capture the position at bind time. An insert or removal that is not
            // followed by a rebind leaves them pointing at the old index.
            holder1.card.setOnClickListener(new ItemClickListener(this, position));

            RequestOptions options = new RequestOptions();

            items.get(position).link.equals("theme46");

            String posStr;

            // A null or empty name falls back to "#Funny Video". A name longer than 15 characters
            // goes through AppUtils.appendSubstring with range 0 to 15 and a ".." suffix before
            // the "#" is prefixed.
            if (items.get(position).textName != null && !items.get(position).textName.equals("")) {
                posStr = items.get(position).textName;
                final int strLimit = 15;
                if (posStr.length() > strLimit) {
                    posStr = AppUtils.appendSubstring(posStr, 0, strLimit, new StringBuilder(), "..");
                }
                holder1.hashtagText.setText("#" + posStr);
            } else
                holder1.hashtagText.setText("#Funny Video");

            // downloadCount is text. Integer.parseInt throws NumberFormatException for non-numeric
            // text or for a value beyond int range. An empty value leaves whatever a recycled
            // holder last showed in likesText.
            if (items.get(position).downloadCount != null && !items.get(position).downloadCount.equals("")) {

                holder1.likesText.setText(viewLikeCountFormat(Integer.parseInt(items.get(position).downloadCount)) + "");
            }

            if (items.get(position).sizeMb != null && !items.get(position).sizeMb.equals("")) {
                posStr = items.get(position).sizeMb;
            }

            SharedHelpers.isLiked(activity, items.get(position).link);

            // The like button gets its own listener, separate from the card's.
            holder1.likeButton.setOnClickListener(new LikeClickListener(this, position));

            if (position >= 0 || position <= items.size() - 1) {

                // A lock of "2" shows overlayIcon, and any other value hides it with INVISIBLE,
                // which keeps its layout space. A null lock throws.
                if (items.get(position).lock.equals("2")) {
                    holder1.overlayIcon.setVisibility(View.VISIBLE);
                } else
                    holder1.overlayIcon.setVisibility(View.INVISIBLE);

                // Clearing the old bitmap first keeps a recycled holder from showing the previous
                // item's cover while the new load runs.
                holder1.coverImage.setImageBitmap(null);

                holder1.thumbnail.setVisibility(View.VISIBLE);

                // submit() runs the request without a target view, so the bitmap only reaches this
                // holder's views through ImageLoadListener, which is given the holder.
                RequestBuilder<Bitmap> imageRequest = Glide.with(activity)
                        .asBitmap();

                // The load path comes from StoragePaths.resourcePath and is built from both the
                // link and iconLink.
                imageRequest.load(StoragePaths.resourcePath(items.get(position).link,
                        items.get(position).iconLink));

                RequestBuilder request = imageRequest.apply(new RequestOptions());
                request.listener(new ImageLoadListener(this, holder1));
                request.submit();
            } else {
                Glide.with(activity)
                        .clear(holder1.coverImage);

                holder1.overlayIcon.setVisibility(View.INVISIBLE);
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item_frame1 layout. viewType is passed on so
        // FeedHolder can build the contents in code.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_frame1, parent, false);
        return new FeedHolder(this, view, viewType);
    }

    /**
     * Keeps references to views that FeedHolder builds in code inside layout_item. Which fields
     * are set depends on the view type. Ad rows set only card, and colour rows leave trendIcon,
     * coverImage and overlayIcon null.
     */
    public class FeedHolder extends RecyclerView.ViewHolder {

        public FrameLayout itemLayout;
        public FrameLayout imageContainer;
        public androidx.cardview.widget.CardView card;
        public ImageView coverImage;
        public ImageView trendIcon;
        public TextView hashtagText;
        public ImageView overlayIcon;
        public TextView likesText;
        public TextView countText;
        public TextView dateText;
        public ImageView likeButton;
        public ImageView thumbnail;


        public FeedHolder(FeedAdapter feedAdapter, View itemView, int viewType) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.layout_item);


            // A CardView that fills layout_item with 5-pixel margins is created for every type.
            // All later content is added to it.
            card = new androidx.cardview.widget.CardView(feedAdapter.activity);
            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            cardParams.setMargins(5, 5, 5, 5);
            cardParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            card.setLayoutParams(cardParams);
            itemLayout.addView(card);
            // The corner radius is 2% of screen width, so a 1080-pixel screen gives 21.6,
            // truncated to 21.
            card.setRadius((int) (MainCategory.screenWidth * 0.02));
            card.setElevation(10);


            // Ad rows get width 0 and wrap-content height, which leaves only the empty card.
            if (viewType == 1) {
                if (AppState.ready) {
                }
                itemLayout.getLayoutParams().width = 0;
                itemLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;


            } else if (viewType == 2) {
                // Any exception while building a colour row is caught and ignored. The holder is
                // left partly built, and fields assigned after the failing step stay null.
                try {
                    // The item cell is half the screen wide and 11% of screen width taller than
                    // that. The card is 45% wide plus the same 11%. On a 1080 screen that gives an
                    // item of 540 by 658 and a card of 486 by 604.
                    itemLayout.getLayoutParams().width = (int) (MainCategory.screenWidth / 2);
                    itemLayout.getLayoutParams().height = (int) (MainCategory.screenWidth / 2 + MainCategory.screenWidth * 0.11);

                    card.getLayoutParams().width = (int) (MainCategory.screenWidth * 0.45);
                    card.getLayoutParams().height = (int) (MainCategory.screenWidth * 0.45 + MainCategory.screenWidth * 0.11);


                    card.removeAllViews();

                    imageContainer = new FrameLayout(feedAdapter.activity);
                    FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                            (int) (MainCategory.screenWidth * 0.45),
                            (int) (MainCategory.screenWidth * 0.45 + MainCategory.screenWidth * 0.11));
                    imageLayoutParams.gravity = Gravity.CENTER;
                    imageContainer.setLayoutParams(imageLayoutParams);
                    card.addView(imageContainer);

                    // nextInt(6) yields 0 to 5, one index per palette entry. The square thumbnail
                    // fills the card width, and its colour shows until an image covers it.
                    int randonIndexColor = new Random().nextInt(6);
                    thumbnail = new ImageView(feedAdapter.activity);
                    FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(
                            (int) (MainCategory.screenWidth * 0.45),
                            (int) (MainCategory.screenWidth * 0.45));
                    thumbnailParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    thumbnail.setBackgroundColor(Color.parseColor(feedAdapter.colorPalette[randonIndexColor]));
                    thumbnail.setLayoutParams(thumbnailParams);
                    imageContainer.addView(thumbnail);


                    // Row x holds the hashtag label and is sized to the card width by the extra
                    // 11% strip.
                    FrameLayout x = FileUtils.createRow(feedAdapter.activity, 0, 0,
                            (int) (MainCategory.screenWidth * 0.45),
                            (int) (MainCategory.screenWidth * 0.11));
                    card.addView(x);

                    hashtagText = new TextView(feedAdapter.activity);
                    FrameLayout.LayoutParams hashtagParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    hashtagParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    hashtagParams.leftMargin = (int) (MainCategory.screenWidth * 0.05);
                    hashtagText.setLayoutParams(hashtagParams);
                    hashtagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    hashtagText.setTypeface(hashtagText.getTypeface(), Typeface.BOLD);
                    hashtagText.setTextColor(Color.parseColor("#8d8d8d"));
                    x.addView(hashtagText);


                    // Colour rows are never bound, so this placeholder text stays.
                    hashtagText.setText("Loading...");



                    // Row y holds five cells, each a third of the screen wide. Each cell gets one
                    // view below, in order: count text, likes text, date text, like button and
                    // badge icon.
                    FrameLayout y = FileUtils.createRow(feedAdapter.activity, 0, 0,
                            MainCategory.screenWidth,
                            (int) (MainCategory.screenWidth*0.3));
                    card.addView(y);

                    FrameLayout y1 = FileUtils.createCountCell(feedAdapter.activity, 0, 0,
                            MainCategory.screenWidth / 3,
                            (int) (MainCategory.screenWidth*0.15));
                    y.addView(y1);

                    FrameLayout y2 = FileUtils.createCountCell(feedAdapter.activity, MainCategory.screenWidth/3, 0,
                            MainCategory.screenWidth / 3,
                            (int) (MainCategory.screenWidth*0.15));
                    y.addView(y2);

                    FrameLayout y3 = FileUtils.createInfoCell(feedAdapter.activity, 0, 0,
                            MainCategory.screenWidth / 3,
                            (int) (MainCategory.screenWidth*0.15));
                    y.addView(y3);

                    FrameLayout y4 = FileUtils.createIconCell(feedAdapter.activity, 0, 0,
                            MainCategory.screenWidth / 3,
                            (int) (MainCategory.screenWidth*0.15));
                    y.addView(y4);

                    FrameLayout y5 = FileUtils.createBadgeCell(feedAdapter.activity, 0, 0,
                            MainCategory.screenWidth / 3,
                            (int) (MainCategory.screenWidth*0.15));
                    y.addView(y5);


                    countText = new TextView(feedAdapter.activity);
                    FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    countParams.gravity = Gravity.CENTER;
                    countText.setLayoutParams(countParams);
                    countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    y1.addView(countText);

                    likesText = new TextView(feedAdapter.activity);
                    FrameLayout.LayoutParams likesParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    likesParams.gravity = Gravity.CENTER;
                    likesText.setLayoutParams(likesParams);
                    likesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    y2.addView(likesText);

                    dateText = new TextView(feedAdapter.activity);
                    FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    dateParams.gravity = Gravity.CENTER;
                    dateText.setLayoutParams(dateParams);
                    dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    y3.addView(dateText);



                    likeButton = new ImageView(feedAdapter.activity);
                    FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                            (int) (MainCategory.screenWidth * 0.08),
                            (int) (MainCategory.screenWidth * 0.08));
                    playParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    likeButton.setLayoutParams(playParams);
                    y4.addView(likeButton);




                    // badgeIcon is a local variable, so onBindViewHolder cannot reach it.
                    ImageView badgeIcon = new ImageView(feedAdapter.activity);
                    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                            (int) (MainCategory.screenWidth * 0.24),
                            (int) AppUtils.multiplyDivide(MainCategory.screenWidth, 0.26, 90.0, 295.0));
                    iconParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    badgeIcon.setLayoutParams(iconParams);
                    y5.addView(badgeIcon);

                } catch (Exception ex) {

                }
            } else {
                // Same item and card sizes as the colour row.
                itemLayout.getLayoutParams().width = (int) (MainCategory.screenWidth / 2);
                itemLayout.getLayoutParams().height = (int) (MainCategory.screenWidth / 2 + MainCategory.screenWidth * 0.11);

                card.getLayoutParams().width = (int) (MainCategory.screenWidth * 0.45);
                card.getLayoutParams().height = (int) (MainCategory.screenWidth * 0.45 + MainCategory.screenWidth * 0.11);

                imageContainer = new FrameLayout(feedAdapter.activity);
                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth * 0.45),
                        (int) (MainCategory.screenWidth * 0.45 + MainCategory.screenWidth * 0.11));
                imageLayoutParams.gravity = Gravity.CENTER;
                imageContainer.setLayoutParams(imageLayoutParams);
                card.addView(imageContainer);

                int randonIndexColor = new Random().nextInt(6);
                thumbnail = new ImageView(feedAdapter.activity);
                FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth * 0.45),
                        (int) (MainCategory.screenWidth * 0.45));
                thumbnailParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                thumbnail.setBackgroundColor(Color.parseColor(feedAdapter.colorPalette[randonIndexColor]));
                thumbnail.setLayoutParams(thumbnailParams);
                imageContainer.addView(thumbnail);


                FrameLayout x = FileUtils.createRow(feedAdapter.activity, 0, 0,
                        (int) (MainCategory.screenWidth * 0.45),
                        (int) (MainCategory.screenWidth * 0.11));
                card.addView(x);

                hashtagText = new TextView(feedAdapter.activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // The margin and text size are smaller than in the colour row (2% and 13sp against
                // 5% and 14sp). This leaves room for the trend icon and the count on the right of
                // the same row.
                params.leftMargin = (int) (MainCategory.screenWidth * 0.02);
                hashtagText.setLayoutParams(params);
                hashtagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                hashtagText.setTypeface(hashtagText.getTypeface(), Typeface.BOLD);
                hashtagText.setTextColor(Color.parseColor("#8d8d8d"));
                x.addView(hashtagText);



                FrameLayout y = FileUtils.createRow(feedAdapter.activity, 0, 0,
                        MainCategory.screenWidth,
                        (int) (MainCategory.screenWidth*0.3));

                FrameLayout y1 = FileUtils.createCountCell(feedAdapter.activity, 0, 0,
                        MainCategory.screenWidth / 3,
                        (int) (MainCategory.screenWidth*0.15));
                y.addView(y1);

                FrameLayout y2 = FileUtils.createCountCell(feedAdapter.activity, MainCategory.screenWidth/3, 0,
                        MainCategory.screenWidth / 3,
                        (int) (MainCategory.screenWidth*0.15));
                y.addView(y2);

                FrameLayout y3 = FileUtils.createInfoCell(feedAdapter.activity, 0, 0,
                        MainCategory.screenWidth / 3,
                        (int) (MainCategory.screenWidth*0.15));
                y.addView(y3);

                FrameLayout y4 = FileUtils.createIconCell(feedAdapter.activity, 0, 0,
                        MainCategory.screenWidth / 3,
                        (int) (MainCategory.screenWidth*0.15));
                y.addView(y4);

                FrameLayout y5 = FileUtils.createBadgeCell(feedAdapter.activity, 0, 0,
                        MainCategory.screenWidth / 3,
                        (int) (MainCategory.screenWidth*0.15));
                y.addView(y5);


                countText = new TextView(feedAdapter.activity);
                FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                countParams.gravity = Gravity.CENTER;
                countText.setLayoutParams(countParams);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                y1.addView(countText);

                likesText = new TextView(feedAdapter.activity);
                FrameLayout.LayoutParams likesParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                likesParams.gravity = Gravity.CENTER;
                likesText.setLayoutParams(likesParams);
                likesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                y2.addView(likesText);

                dateText = new TextView(feedAdapter.activity);
                FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                dateParams.gravity = Gravity.CENTER;
                dateText.setLayoutParams(dateParams);
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                y3.addView(dateText);





                // likeButton is 6% of screen width square, with a 2% right margin, centred
                // vertically.
                likeButton = new ImageView(feedAdapter.activity);
                FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth * 0.06),
                        (int) (MainCategory.screenWidth * 0.06));
                playParams.rightMargin = (int) (MainCategory.screenWidth * 0.02);
                playParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                likeButton.setLayoutParams(playParams);


                // The trend icon and the like count share row x on the right. The 4.5% icon sits
                // 1% from the edge, so it covers 1% to 5.5%, and the count starts at 7%, leaving a
                // 1.5% gap.
                trendIcon = new ImageView(feedAdapter.activity);
                FrameLayout.LayoutParams likeParams1 = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth * 0.045),
                        (int) (MainCategory.screenWidth * 0.045));
                likeParams1.rightMargin = (int) (MainCategory.screenWidth * 0.01);
                likeParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                trendIcon.setLayoutParams(likeParams1);
                x.addView(trendIcon);

                Glide.with(feedAdapter.activity)
                        .load(Uri.parse("file:///android_asset/facecuts/icon_trend.png"))
                        .into(trendIcon);



                // This reassigns likesText, so onBindViewHolder writes the formatted count to this
                // view in row x rather than to the one added to y2.
                likesText = new TextView(feedAdapter.activity);
                FrameLayout.LayoutParams paraviewQ = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                paraviewQ.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                paraviewQ.rightMargin = (int) (MainCategory.screenWidth * 0.07);
                likesText.setLayoutParams(paraviewQ);
                likesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                x.addView(likesText);


                // coverImage is set to full screen width and height inside a container 45% wide.
                // onBindViewHolder clears it before each load.
                coverImage = new ImageView(feedAdapter.activity);
                FrameLayout.LayoutParams paramsCoverImage = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth),
                        (int) (MainCategory.screenWidth));
                paramsCoverImage.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                coverImage.setLayoutParams(paramsCoverImage);
                imageContainer.addView(coverImage);


                // overlayIcon is 10% of screen width wide, with height scaled by 202/393. On a
                // 1080 screen that is 108 by 55. Binding shows it only when lock is "2".
                overlayIcon = new ImageView(feedAdapter.activity);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                        (int) (MainCategory.screenWidth * 0.1),
                        (int) (MainCategory.screenWidth * 0.1 * 202.0 / 393.0));
                iconParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                overlayIcon.setLayoutParams(iconParams);
                imageContainer.addView(overlayIcon);
            }
        }
    }

}

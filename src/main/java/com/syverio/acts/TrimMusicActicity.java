/*
 * Bottom sheet activity that lets the user choose a fixed-length part of a music file named by the
 * link_music and name_music intent extras. onCreate builds every view in code: a dimmed backdrop,
 * a rounded card holding a header with cancel, confirm and title views, the shortened track name,
 * and a range seekbar with start and end labels. The seekbar spans the whole track in
 * milliseconds, with the thumbs locked MediaState.videoLengthMs apart. The track length comes from
 * formatFileDuration, and the initial start is kept in trimStart. A MediaPlayer is prepared
 * synchronously for the same file and stopped and released in onDestroy.
 */
package com.syverio.acts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.listeners.MediaState;
import app.listeners.TrimCancelListener;
import app.listeners.TrimConfirmListener;
import app.listeners.TrimMusicPreparedListener;
import app.listeners.TrimRangeListener;
import app.config.FileUtils;
import com.bumptech.glide.Glide;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Bottom panel for picking a trim window in the track given by the link_music and name_music
 * extras. The window is MediaState.videoLengthMs milliseconds long and starts centred in the track.
 */
public class TrimMusicActicity extends Activity{
	public FrameLayout rootLayout;
	public FrameLayout panelContainer,titleContainer;
	public FrameLayout headerContainer,sliderContainer;
	/**
	 * Static, so every instance overwrites the same values with the display size measured in its
	 * onCreate.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public ImageView cancelButton,confirmButton;
	/**
	 * Starts at 0 and is never written inside this class.
	 */
	public int trimStartMs = 0;
	public MediaPlayer mediaPlayer;
	public String musicLink;
	public String musicName;
	/**
	 * Initial window start in milliseconds, computed the same way as the seekbar's left thumb.
	 */
	public int trimStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception from these window tweaks is only printed, so the screen still opens with
		// default system bars.
		try {
			// set a light status bar
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The window flags and colours are applied before super.onCreate and setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_face);
			musicLink = getIntent().getStringExtra("link_music");
			musicName = getIntent().getStringExtra("name_music");
			// finish does not return from onCreate; the else branch keeps the view building from
			// running with a missing extra.
			if(musicLink == null || musicName == null){
				Toast.makeText(this, "Can't select this music", Toast.LENGTH_SHORT).show();
				finish();
			}
			else{
				Display display = getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
				rootLayout = (FrameLayout)findViewById(R.id.layout_root);


				//dim screen
				FrameLayout layout_start = FileUtils.createFrame(TrimMusicActicity.this, 0, 0, screenWidth, screenHeight);
				// Full-screen black frame at half opacity, added before the card so the card is
				// drawn above it.
				rootLayout.addView(layout_start);
				layout_start.setBackgroundColor(Color.BLACK);
				layout_start.setAlpha(0.5f);



				//main panel
				androidx.cardview.widget.CardView roundedCardView = new androidx.cardview.widget.CardView(this,null,androidx.cardview.R.attr.cardViewStyle);
				// The card is as wide as the screen and 30 percent of its height, pinned to the
				// bottom; on a 1920 pixel high screen that is 576 pixels.
				FrameLayout.LayoutParams layout_roundedCardView_params = new FrameLayout.LayoutParams(screenWidth,(int) (0.3 * screenHeight));
				layout_roundedCardView_params.setMargins(0, 5,0, 0);
				layout_roundedCardView_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				roundedCardView.setLayoutParams(layout_roundedCardView_params);
				rootLayout.addView(roundedCardView);
				roundedCardView.setRadius((int) (0.05 * screenWidth));

				panelContainer = FileUtils.createContainer(this, 0, 0, screenWidth, (int) (0.3 * screenHeight));
				panelContainer.setBackgroundColor(Color.BLACK);
				roundedCardView.addView(panelContainer);

				//header
				headerContainer = FileUtils.createContainer(this, 0, 0, screenWidth, (int) (0.1 * screenHeight));
				panelContainer.addView(headerContainer);


				cancelButton = new ImageView(this);
				// Both header icons are sized from MainCategory.screenHeight rather than this
				// activity's own screenHeight.
				FrameLayout.LayoutParams layout_cancelButton_params = new FrameLayout.LayoutParams((int) (0.04 * MainCategory.screenHeight), (int) (0.04 * MainCategory.screenHeight));
				layout_cancelButton_params.leftMargin = (int) (0.03 * screenWidth);
				layout_cancelButton_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				cancelButton.setLayoutParams(layout_cancelButton_params);
				headerContainer.addView(cancelButton);
				Glide
						.with(this)
						.load(Uri.parse("file:///android_asset/imagebtn/icon_cancel.png"))
						.into(cancelButton);
				cancelButton.setOnClickListener(new TrimCancelListener(this));

				confirmButton = new ImageView(this);
				FrameLayout.LayoutParams layout_confirmButton_params = new FrameLayout.LayoutParams((int) (0.06 * MainCategory.screenHeight),(int) (0.06 * MainCategory.screenHeight));
				layout_confirmButton_params.rightMargin = (int) (0.03 * screenWidth);
				layout_confirmButton_params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				confirmButton.setLayoutParams(layout_confirmButton_params);
				headerContainer.addView(confirmButton);
				confirmButton.setOnClickListener(new TrimConfirmListener(this));
				Glide
						.with(this)
						.load(Uri.parse("file:///android_asset/imagebtn/icon_cofirm.png"))
						.into(confirmButton);

				TextView txtTitle = new TextView(this);
				FrameLayout.LayoutParams layout_txt_params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout_txt_params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
				txtTitle.setLayoutParams(layout_txt_params);
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
				txtTitle.setTextColor(Color.parseColor("#ffffff"));
				headerContainer.addView(txtTitle);
				txtTitle.setText("Trim");




				//title
				titleContainer = FileUtils.createFrame(this, 0, 0, screenWidth, (int) (0.05 * screenHeight));
				panelContainer.addView(titleContainer);


				TextView txtTitleMusic = new TextView(this);
				FrameLayout.LayoutParams layout_txtTitleMusic_params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout_txtTitleMusic_params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
				txtTitleMusic.setLayoutParams(layout_txtTitleMusic_params);
				txtTitleMusic.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				txtTitleMusic.setTextColor(Color.parseColor("#ffffff"));
				titleContainer.addView(txtTitleMusic);
				txtTitleMusic.setGravity(Gravity.CENTER);
				String FIRST_NAME = musicName;
				// Names longer than 30 characters are passed to AppUtils.appendSubstring with
				// indices 0 and 29 and a ".." suffix; names of 30 or fewer characters are shown
				// whole.
				if (FIRST_NAME.length() > 30) {
					txtTitleMusic.setText(AppUtils.appendSubstring(FIRST_NAME,0,29, new StringBuilder(), ".."));
				} else {
					txtTitleMusic.setText(FIRST_NAME);
				}





				sliderContainer = FileUtils.createContainer(this, 0, (int) (0.10 * screenHeight), screenWidth, (int) (0.15 * screenHeight));
				panelContainer.addView(sliderContainer);

				// On the main path this is the track length in whole milliseconds; an unreadable
				// file returns "0", which makes the track length 0 and clamps the start to 0.
				int t_duration = Integer.parseInt(TrimMusicActicity.formatFileDuration(musicLink));
				int value1 = 0;
				int value2 = MediaState.videoLengthMs;
				// Centres a window of videoLengthMs milliseconds. A 60000 ms track with 15000 gives
				// time1 = 22499 and time2 = 37499.
				int time1 = (t_duration - value2)/2 - 1;
				// A track shorter than the window gives a negative start, which is clamped to 0.
				// time2 then equals value2 and lies past the track end.
				if(time1<0)	time1 = 0;
				// The window end is always exactly value2 past its start, which matches the fixed
				// gap given to the seekbar below.
				int time2 = value2+time1;
				CrystalRangeSeekbar rangeSeekBar = new CrystalRangeSeekbar(TrimMusicActicity.this);
				FrameLayout.LayoutParams layout_seekbar = new FrameLayout.LayoutParams(
						screenWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
				layout_seekbar.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				rangeSeekBar.setLayoutParams(layout_seekbar);


				rangeSeekBar.setMinValue(value1);

				// Seekbar values are milliseconds from 0 to the track length; for a 60000 ms track
				// the thumbs start at 22499 and 37499.
				rangeSeekBar.setMaxValue(t_duration);
				rangeSeekBar.setMinStartValue(time1);
				rangeSeekBar.setMaxStartValue(time2);

				rangeSeekBar.setBarColor(Color.parseColor("#5d5d5d"));
				rangeSeekBar.setBarHighlightColor(getColor(R.color.seekbarmusic));
				rangeSeekBar.setLeftThumbColor(getColor(R.color.seekbarmusic));
				rangeSeekBar.setRightThumbColor(getColor(R.color.seekbarmusic));
				rangeSeekBar.setLeftThumbHighlightColor(Color.parseColor("#ffffff"));
				rangeSeekBar.setRightThumbHighlightColor(Color.parseColor("#ffffff"));
				rangeSeekBar.setDataType(2);
				// The fixed gap keeps the two thumbs value2 apart, so dragging moves the whole
				// window instead of resizing it.
				rangeSeekBar.setFixGap(value2);
				// apply commits the values and colours set above and must follow them.
				rangeSeekBar.apply();
				sliderContainer.addView(rangeSeekBar);

				TextView txtTimeStart = new TextView(this);
				FrameLayout.LayoutParams layout_txtTimeStart_params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout_txtTimeStart_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				layout_txtTimeStart_params.leftMargin = (int) (MainCategory.screenWidth * 0.04);
				layout_txtTimeStart_params.topMargin = (int) (MainCategory.screenHeight * 0.03);
				txtTimeStart.setLayoutParams(layout_txtTimeStart_params);
				txtTimeStart.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				txtTimeStart.setTypeface(txtTimeStart.getTypeface(), Typeface.BOLD);
				txtTimeStart.setTextColor(Color.parseColor("#ffffff"));
				sliderContainer.addView(txtTimeStart);


				TextView txtTimeEnd = new TextView(this);
				FrameLayout.LayoutParams layout_txtTimeEnd_params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout_txtTimeEnd_params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				layout_txtTimeEnd_params.rightMargin = (int) (MainCategory.screenWidth * 0.04);
				layout_txtTimeEnd_params.topMargin = (int) (MainCategory.screenHeight * 0.03);
				txtTimeEnd.setLayoutParams(layout_txtTimeEnd_params);
				txtTimeEnd.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				txtTimeEnd.setTypeface(txtTimeEnd.getTypeface(), Typeface.BOLD);
				txtTimeEnd.setTextColor(Color.parseColor("#ffffff"));
				sliderContainer.addView(txtTimeEnd);


				// The labels first show raw milliseconds such as "22499"; later updates come from
				// TrimRangeListener, which receives both label views.
				txtTimeStart.setText(time1+"");
				txtTimeEnd.setText((time2)+"");
				rangeSeekBar.setOnRangeSeekbarChangeListener(new TrimRangeListener(this,txtTimeStart,txtTimeEnd));
				// The file's duration is read a second time, which yields the same start as time1
				// and stores it in trimStart.
				int t_duration2 = Integer.parseInt(TrimMusicActicity.formatFileDuration(musicLink));
				int time12 = (t_duration2 - value2)/2 - 1;
				if(time12<0)	time12 = 0;
				trimStart = time12;

				//music player
				String linkVideo = getIntent().getStringExtra("link_music");
				mediaPlayer = new MediaPlayer();

				// Any failure in setDataSource or prepare is ignored, leaving mediaPlayer created
				// but not prepared.
				try {
					mediaPlayer.setDataSource(linkVideo);
					// prepare is synchronous and blocks the UI thread until the player is ready or
					// fails.
					mediaPlayer.prepare(); // might take long! (for buffering, etc)
					mediaPlayer.setOnPreparedListener(new TrimMusicPreparedListener(TrimMusicActicity.this));
				} catch (Exception e) {

				}

			}

	}

	/**
	 * Splits milliseconds into hours, minutes and seconds; the hour part appears only when above
	 * zero. For 3725000 ms the parts are 1, 2 and 5, with seconds below 10 passed to
	 * AppUtils.concatWithInt after a "0" prefix.
	 */
	public static String formatTime(long ms) {
		String s = "";
		int hour = (int) (ms / (1000 * 60 * 60));
		int min = (int) (ms % (1000 * 60 * 60) / (1000 * 60));
		int sec = (int) (ms % (1000 * 60 * 60) % (1000 * 60) / 1000);

		if (hour > 0)
			s += hour + ":";

		s += min + ":";

		s += sec < 10 ? AppUtils.concatWithInt("0", sec) : AppUtils.concatWithInt("", sec);
		return s;
	}
	/**
	 * On the main path returns whole milliseconds as digits, for example 183000, and "0" for a
	 * track that cannot be read. The fallback below returns m:ss text instead.
	 */
	public static String formatFileDuration(String filePath){
		// Filled at the next extractMetadata call, which runs before any data source is set, and
		// used only by the fallback path.
		String retVal = null;
		try{
			MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
			File sourceFile = new File(filePath);
			// A missing file throws here, before the inner try, and ends in the outer catch as
			// "0".
			FileInputStream inputStream = new FileInputStream(sourceFile.getAbsolutePath());
			retVal =  metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			try {
				metaRetriever.setDataSource(inputStream.getFD());
				// A track without duration metadata gives null, and parseLong then throws
				// NumberFormatException, which the outer catch turns into "0".
				long m_sec = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				return (int) m_sec+"";
			} catch (FileNotFoundException e) {
				// falls back to formatting the value read before the data source was set
			} finally {
				// Runs on both the return and the fallback path; an IOException from close
				// replaces even a successful return with "0".
				metaRetriever.release();
				inputStream.close();
			}
		}
		catch (Exception ex){
			return "0";
		}
		// Reached only after a FileNotFoundException above. A null retVal makes parseLong throw
		// NumberFormatException.
		long m_sec = Long.parseLong(retVal);
		String s = "";
		// Same hour, minute and second split as formatTime.
		int hour = (int) (m_sec / (1000 * 60 * 60));
		int min = (int) (m_sec % (1000 * 60 * 60) / (1000 * 60));
		int sec = (int) (m_sec % (1000 * 60 * 60) % (1000 * 60) / 1000);
		if (hour > 0)
			s += hour + ":";
		s += min + ":";
		s += sec < 10 ? AppUtils.concatWithInt("0", sec) : AppUtils.concatWithInt("", sec);
		return s;

	}

	@Override
	public void onDestroy() {
		// Errors from stop or release are swallowed so super.onDestroy always runs; nulling the
		// field afterwards keeps a second release from being attempted.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception ex) {
			}
		}
		super.onDestroy();
	}
}

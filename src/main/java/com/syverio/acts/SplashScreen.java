/*
 * Start screen that configures Google Mobile Ads, begins loading one interstitial ad in the
 * background and waits for a tap on the start view. A tap first checks write access to external
 * storage. Only when that access is already granted and a network connection exists does it open
 * MainCategory, finish itself and show the interstitial if loading has already succeeded. A denied
 * permission request brings up a full-screen dialog instead. A local broadcast receiver is
 * registered only between onResume and onPause.
 */
package com.syverio.acts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.listeners.DismissDialogListener;
import app.listeners.PermissionSettingsListener;
import app.config.AppState;
import app.preview.NetworkCheck;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.video.fx.magic.effects.R;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class SplashScreen extends Activity {
	public AppCompatImageView mCreate;
	public InterstitialAd mInterstitialAd;
	/**
	 * Set in onCreate to the most recently created SplashScreen; nothing in this class resets it
	 * after finish.
	 */
	public static Activity instance;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		instance = this;
		boolean checked = AppState.checked;
		// The ad configuration is set before initialize and before the load below, so it applies
		// to that request; the test device list is empty.
		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).setTestDeviceIds(new ArrayList<String>()).build());
		MobileAds.initialize(SplashScreen.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus s) {
			}
		});
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();

		// Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a tap
		// before then, or after a failed load, opens MainCategory without an ad.
		InterstitialAd.load(SplashScreen.this, this.getResources().getString(R.string.interstialAds), adRequest,
				new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {

						mInterstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = (InterstitialAd) interstitialAd;

					}
				});
		mCreate = findViewById(R.id.splashStart);
		mCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean permissionGranted = true;
				// Below API 23 storage permission is granted at install time, so the runtime check
				// is skipped and the tap goes straight on.
				if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					androidx.core.app.ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					// The request only starts the system prompt; the result callback never
					// navigates, so the user must tap again after granting.
					permissionGranted = false;
				}

				if(permissionGranted){
					if(NetworkCheck.hasInternet(SplashScreen.this)){
						Intent i = new Intent(getApplicationContext(), MainCategory.class);
						startActivity(i);
						finish();

							// The ad is shown with this activity as host after MainCategory has
							// been started and finish has been called.
							if(mInterstitialAd != null){
								mInterstitialAd.show(SplashScreen.this);
							}

					}
					else{
						Toast.makeText(SplashScreen.this, "Please check your DATA or WIFI connection and try again !!!", Toast.LENGTH_SHORT).show();
					}
				}


			}
		});


	}


	/**
	 * Registered for "ACTION_UPDATE_DATA" local broadcasts while resumed; onReceive has an empty
	 * body, so received intents cause no action.
	 */
	public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	@Override
	public void onPause() {
		// unregister updateReceiver from the local broadcast manager
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.updateReceiver);
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only one permission is ever requested, so only the first result is read; an empty result
		// array shows no dialog.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			final Dialog dialog = new Dialog(SplashScreen.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_permission);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			// Outside touches cannot close the dialog, leaving its two buttons as the way out;
			// each button's listener is given this activity and the dialog.
			dialog.setCanceledOnTouchOutside(false);
			Button btnLATER = (Button) dialog.findViewById(R.id.btnLATER);
			Button btnDOES = (Button) dialog.findViewById(R.id.btnDOES);
			btnLATER.setOnClickListener(new DismissDialogListener(SplashScreen.this, dialog));
			btnDOES.setOnClickListener(new PermissionSettingsListener(SplashScreen.this, dialog));
			dialog.show();
		}
	}

	@Override
	public void onResume() {
		// register updateReceiver with the local broadcast manager
		LocalBroadcastManager.getInstance(this).registerReceiver(this.updateReceiver, new IntentFilter("ACTION_UPDATE_DATA"));
		super.onResume();
	}
}

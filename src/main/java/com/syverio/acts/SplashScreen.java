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

import b.w.u;

import app.listeners.DismissDialogListener;
import app.listeners.PermissionSettingsListener;
import app.config.AppState;
import app.preview.PreviewVideoActivity;
import c.h.b.a.a.a0.a_2;
import c.h.b.a.a.f_2;
import c.h.b.a.a.n;
import c.h.b.a.a.q;
import c.h.b.a.a.y.b_2;
import c.h.b.a.a.y.c_2;

import com.video.fx.magic.effects.R;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class SplashScreen extends Activity {
	public AppCompatImageView mCreate;
	/**
	 * Stays null until the load callback stores an ad, and is set back to null when loading fails;
	 * the click handler shows it only when non-null.
	 */
	public a_2 mInterstitialAd;
	/**
	 * Holds the most recently created splash screen; each onCreate overwrites it and nothing here
	 * clears it.
	 */
	public static Activity instance;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		instance = this;
		boolean checked = AppState.checked;
		u.t0(new q(1, -1, null, new ArrayList<String>(),null));
		u.N(SplashScreen.this, new c_2() {
			@Override
			public void a(b_2 s) {
			}
		});
		f_2.a_2 builder = new f_2.a_2();
		f_2 adRequest = new f_2(builder);

		a_2.a(SplashScreen.this, this.getResources().getString(R.string.interstialAds), adRequest,
				new c.h.b.a.a.a0.b_2() {
					@Override
					public void a(n loadAdError) {

						mInterstitialAd = null;
					}

					@Override
					public void b(Object interstitialAd) {
						mInterstitialAd = (a_2) interstitialAd;

					}
				});
		mCreate = findViewById(R.id.splashStart);
		mCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean permissionGranted = true;
				// Below API 23 the storage permission is granted at install time, so only newer
				// devices are asked at runtime.
				if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					b.i.d.a_2.l(SplashScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					// The request is asynchronous, so this tap ends here; the user has to tap
					// again once the permission is granted.
					permissionGranted = false;
				}

				if(permissionGranted){
					if(PreviewVideoActivity.hasInternet(SplashScreen.this)){
						Intent i = new Intent(getApplicationContext(), MainCategory.class);
						startActivity(i);
						finish();

							// If the ad has not finished loading or has failed, the field is still
							// null and the next screen opens without an ad.
							if(mInterstitialAd != null){
								mInterstitialAd.b(SplashScreen.this);
							}

					}
					else{
						// When offline the splash screen stays open, so the user can tap again
						// after reconnecting.
						Toast.makeText(SplashScreen.this, "Please check your DATA or WIFI connection and try again !!!", Toast.LENGTH_SHORT).show();
					}
				}


			}
		});


	}


	/**
	 * Its body is empty, so delivered broadcasts have no effect; it is only registered in onResume
	 * and removed in onPause.
	 */
	public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	@Override
	public void onPause() {
		// unregister updateReceiver from the local broadcast manager
		b.q.a.a_2 manager = b.q.a.a_2.a(this);
		BroadcastReceiver receiver = this.updateReceiver;
		// Same lock as in onResume, so both maps change together.
		synchronized (manager.b) {
			ArrayList<b.q.a.a_2.c_2> records = manager.b.remove(receiver);
			if (records != null) {
				for (int i = records.size() - 1; i >= 0; i--) {
					b.q.a.a_2.c_2 record = records.get(i);
					record.d = true;
					for (int j = 0; j < record.a.countActions(); j++) {
						String action = record.a.getAction(j);
						ArrayList<b.q.a.a_2.c_2> actionRecords = manager.c.get(action);
						if (actionRecords != null) {
							// Walk backwards so remove(k) does not shift entries that have not
							// been visited yet.
							for (int k = actionRecords.size() - 1; k >= 0; k--) {
								b.q.a.a_2.c_2 actionRecord = actionRecords.get(k);
								if (actionRecord.b == receiver) {
									actionRecord.d = true;
									actionRecords.remove(k);
								}
							}
							// Drop the action key once no record is left, so the action map holds
							// no empty lists.
							if (actionRecords.size() <= 0) {
								manager.c.remove(action);
							}
						}
					}
				}
			}
		}
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array shows nothing. The request code is not checked, so any denied
		// first permission opens the dialog.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			final Dialog dialog = new Dialog(SplashScreen.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_permission);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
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
		b.q.a.a_2 manager = b.q.a.a_2.a(this);
		BroadcastReceiver receiver = this.updateReceiver;
		// Each onResume adds one record for this receiver. onPause removes all of its records, so
		// there is at most one per resumed period.
		IntentFilter iff = new IntentFilter("ACTION_UPDATE_DATA");
		synchronized (manager.b) {
			b.q.a.a_2.c_2 record = new b.q.a.a_2.c_2(iff, receiver);
			ArrayList<b.q.a.a_2.c_2> records = manager.b.get(receiver);
			if (records == null) {
				records = new ArrayList<>(1);
				manager.b.put(receiver, records);
			}
			records.add(record);
			for (int i = 0; i < iff.countActions(); i++) {
				String action = iff.getAction(i);
				ArrayList<b.q.a.a_2.c_2> actionRecords = manager.c.get(action);
				if (actionRecords == null) {
					actionRecords = new ArrayList<>(1);
					manager.c.put(action, actionRecords);
				}
				actionRecords.add(record);
			}
		}
		super.onResume();
	}
}

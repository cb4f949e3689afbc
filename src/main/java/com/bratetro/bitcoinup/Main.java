/*
 * Launcher activity that publishes itself and a main-looper Handler through Config in onCreate,
 * then starts KillingService, and forwards each lifecycle step to Admob.
 */
package com.bratetro.bitcoinup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bratetro.utility.Config;
import com.bratetro.utility.Helper;
import com.bratetro.utility.KillingService;
import com.bratetro.utility.ads.Admob;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's activity, which hands itself to the bridges and its
 * lifecycle to the ads.
 */
public class Main extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so everything later in onCreate already sees a non-null Config.getActivity()
		// and handler.
		Config.setActivity(this);
		Config.setHandler(new Handler(Looper.getMainLooper()));
		Helper.setupThreadManipulationToOptimizePerfomance();
		startService(new Intent(this, KillingService.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Admob.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Admob.onResume(this);
	}

	@Override
	protected void onPause() {
		// Admob is paused, stopped and destroyed before the super calls, the reverse of start and
		// resume, which reach Admob only after super has run.
		Admob.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Admob.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Admob.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Admob.onBackPressed returning true means the press was taken, so the activity does not
		// close.
		if (!Admob.onBackPressed()) super.onBackPressed();
	}
}

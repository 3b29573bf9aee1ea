/*
 * Shows the user's account statistics, fetched from the remote API, along with upgrade cards and a
 * message about when the package ends. onCreate binds the views and wires the listeners. It then
 * calls updatePackageStatus, which works only from stored user data, and refresh, which starts a
 * statistics request with no dialog. The two refresh texts repeat that request behind a progress
 * dialog. Each response is parsed by renderInsights into the layouts in contentLayout, matched by
 * tag. Pending requests live in subscriptions, which onDestroy clears so that late responses do
 * not reach views that are gone.
 */
package com.aldevex.app.full;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldevex.app.AppDefaults;
import com.aldevex.app.AppLog;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.activities.EliteWebActivity;
import com.aldevex.app.activities.HomeActivity;
import com.aldevex.app.activities.PackageDetailsActivity;

import app.api.CredentialsBuilder;

import callbacks.ResultCallback;

import registration.SearchFragment;

import scheduling.SchedulerProvider;

import util.DataParser;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class Statistics extends AppCompatActivity {

	TextView accountInsightsText;
	TextView premiumOptionsText;
	TextView packageMessage;

	View premiumCard;
	View eliteCard;
	LinearLayout suggestedMatchesLayout;
	Button subscribeEliteButton;
	Button subscribePremiumButton;
	LinearLayout contentLayout;

	/**
	 * renderInsights attaches this to every stat layout it fills, and the suggested-matches layout
	 * uses the same delegate. Both hand the tapped view to HomeActivity.onStatClicked.
	 */
	View.OnClickListener contentClickListener;
	// the statistics requests still pending; cleared when the screen is destroyed
	final CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Works only from stored user fields, with no network call. It sets the expiry message and
	 * decides which upgrade cards to show.
	 */
	private void updatePackageStatus() {
		int pkgId = DataParser.parseInt(SearchFragment.getUserDataField(getApplicationContext(),"user_package_id"),1);
		Date today = new Date();
		long millis =
				DataParser.parseDate(SearchFragment.getUserDataField(getApplicationContext(),"package_end_date")).getTime()- today.getTime();

		// 86,400,000 ms per day fits in an int. The division truncates toward zero. An end date 36
		// hours ahead gives days 1, 10 hours ahead gives days 0, and a past date gives a negative
		// value.
		int days = (int) (millis / (1000*60*60*24));
		boolean showPackage = false;
		if (days < 15 && days > 0) {
			packageMessage.setText(String.format(getString(R.string.home_activity_package_exp_message), days));
			packageMessage.setVisibility(View.VISIBLE);
			showPackage = true;
		} else if (days < 15 && millis > 0) {
			packageMessage.setText(String.format(getString(R.string.home_activity_package_exp_message), 1));
			packageMessage.setVisibility(View.VISIBLE);
			showPackage = true;
		} else {
			packageMessage.setVisibility(View.GONE);
		}

		if (pkgId == 1) {
			premiumCard.setVisibility(View.VISIBLE);
		} else {

			// For any package other than 1, the premium card appears only while the expiry message
			// is showing.
			if(showPackage == true)
				premiumCard.setVisibility(View.VISIBLE);
			else
				premiumCard.setVisibility(View.GONE);
		}
		if (pkgId == 6) {
			eliteCard.setVisibility(View.GONE);
		} else {
			if (showPackage == true) {
				eliteCard.setVisibility(View.VISIBLE);
			} else {
				eliteCard.setVisibility(View.VISIBLE);
			}
		}
		// These checks run last, so either flag hides the elite card whatever the package branches
		// above set.
		if(AppDefaults.DISABLED)
		{
			eliteCard.setVisibility(View.GONE);
		}
		if(AppDefaults.DEFAULT_DISABLED){
			eliteCard.setVisibility(View.GONE);
		}
	}

	private void refresh() {
		loadInsights(false);
	}

	/**
	 * A dialog is created on every call but shown only when showProgress is true. subscribeOn
	 * moves the request to the IO scheduler, and observeOn delivers both callbacks on the main
	 * thread, where views can be changed.
	 */
	private void loadInsights(final boolean showProgress) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Refreshing...");
		if(showProgress)
			progressDialog.show();
		// Adding the subscription lets onDestroy cancel it if the request is still pending.
		subscriptions.add(HomeActivity.getApiService().getStatistics(PreferenceUtil.getInstance().getRegFormDataFolderName(),
				CredentialsBuilder.buildCredentials(getApplicationContext()))
				.subscribeOn(Schedulers.io())
				.observeOn(SchedulerProvider.mainThread())
				.subscribe(new ResultCallback<String>() {
					@Override
					public void call(String response) {
						// The success path dismisses the dialog only if it was shown. The error
						// path dismisses it unconditionally.
						if(showProgress)
							progressDialog.dismiss();
						renderInsights(response);
					}
				}, new ResultCallback<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						progressDialog.dismiss();
						ToastUtil.show(getApplicationContext(), R.string.dummy_error_try_again);
						AppLog.logError("aldevex:", "Statistics:", throwable);
					}
				}));
	}

	@Override
	protected void onDestroy() {
		subscriptions.clear();
		super.onDestroy();
	}

	private void refreshWithProgress() {
		loadInsights(true);
	}

	/**
	 * Walks every key in HomeActivity.statLabelIds. For each one it finds the layout tagged with
	 * that key and replaces its content with a new stat view built from the JSON count, the key's
	 * label string and its colour. A malformed response ends in a JSONException and a toast.
	 */
	private void renderInsights(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			for (Map.Entry<String,Integer> entry : HomeActivity.statLabelIds.entrySet()) {
				String key = entry.getKey();
				// optInt yields 0 when the key is absent or not numeric, so a missing counter
				// shows as 0 and does not fail.
				int value = jsonObject.optInt(key);
				LinearLayout statLayout = contentLayout.findViewWithTag(key);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// setMargins takes pixels, not dp.
				params.setMargins(5, 5, 5, 5);
				// the server reports these two counters under each other's keys
				if (key.equals("cv_count"))
					value = jsonObject.optInt("vc_count");
				else if (key.equals("vc_count"))
					value = jsonObject.optInt("cv_count");
				// Clearing first keeps repeated refreshes from stacking stat views in the same
				// layout.
				statLayout.removeAllViews();
				statLayout.addView(HomeActivity.createStatView(getApplicationContext(),
						value
						, getString(entry.getValue()), (HomeActivity.statColorIds.get(key))), params);
				statLayout.setOnClickListener(contentClickListener);
				statLayout.setClickable(true);
			}
		} catch (JSONException ex) {
			ToastUtil.show(this, R.string.dummy_error_try_again);
			AppLog.logError("aldevex:", "Statistics:", ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		accountInsightsText = (TextView) findViewById(R.id.textViewRefreshAccountInsights);
		premiumOptionsText = (TextView) findViewById(R.id.textViewRefreshPremiumOptions);
		packageMessage = (TextView) findViewById(R.id.textViewPackageMessage);
		premiumCard = findViewById(R.id.cardViewPremium);
		eliteCard    = findViewById(R.id.cardViewElite);
		suggestedMatchesLayout = (LinearLayout) findViewById(R.id.linearLayoutSuggestedMatches);
		subscribeEliteButton = (Button) findViewById(R.id.buttonSubscribeElite);
		subscribePremiumButton = (Button) findViewById(R.id.buttonSubscribePremium);
		contentLayout = (LinearLayout) findViewById(R.id.linearLayoutContent);

		// Both refresh texts reload with a visible progress dialog. The first load in onCreate
		// runs without one.
		accountInsightsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshWithProgress();
			}
		});

		premiumOptionsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				refreshWithProgress();
			}
		});

		contentClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeActivity.onStatClicked(Statistics.this, view);
			}
		};
		// Card visibility is set before the request starts, so it shows even if the statistics
		// call fails.
		updatePackageStatus();
		refresh();

		subscribePremiumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewPackagesIntent = new Intent(Statistics.this, PackageDetailsActivity.class);
				startActivity(viewPackagesIntent);
			}
		});

		subscribeEliteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewPackagesIntent = new Intent(Statistics.this, EliteWebActivity.class);
				startActivity(viewPackagesIntent);
			}
		});

		suggestedMatchesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeActivity.onStatClicked(Statistics.this, view);
			}
		});
	}
}

/*
 * Hosts the main screen: a drawer menu for surveys and settings, a toolbar sync icon, location
 * updates and a kiosque-mode launch check. onCreate binds the views, builds the drawer toggle and
 * the location client, and may open kiosque mode on a tablet with auto sync. It also starts a sync
 * when launched from the splash screen with a connection, registers as an observer of the shared
 * server settings, and shows the survey list. Syncs run in SynchroTask on the thread pool. Each
 * notification from the settings starts or stops the sync icon's rotation. The location client
 * connects in onStart and disconnects in onStop, and the observer is removed in onDestroy.
 */
package com.bratenix.android.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.R;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.SurveyObjDao;
import com.bratenix.android.event.OnErrorEvent;
import com.bratenix.android.event.OnRequestUpdateEvent;
import com.bratenix.android.event.OnStartKiosqueModeEvent;
import com.bratenix.android.event.OnUserInteractionEvent;
import com.bratenix.android.fragment.BaseFragment;
import com.bratenix.android.fragment.WebViewFragment;
import com.bratenix.android.manager.BratenixFragmentManager;
import com.bratenix.android.misc.ServerSettingsSharedInstance;
import com.bratenix.android.realm.ServerConfig;
import com.bratenix.android.utils.BratenixApiError;
import com.bratenix.android.utils.Constants;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.utils.KiosqueSyncUtils;
import com.bratenix.android.utils.Utils;
import com.bratenix.android.view.CustomActionBarDrawerToggle;
import com.bratenix.android.view.MenuButtonView;
import com.bratenix.android.view.SynchronizeButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements View.OnClickListener, LocationListener, Observer {

	/**
	 * Built once in onCreate, connected in onStart and disconnected in onStop. It is connected
	 * again after a successful resolution in onActivityResult.
	 */
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.iv_sync)
	ImageView mIvSync;
	@BindView(R.id.iv_save)
	ImageButton mIvSave;
	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	@BindView(R.id.menu_container)
	PercentRelativeLayout mMenuContainer;
	@BindView(R.id.tv_version)
	TextView mTvVersion;
	@BindView(R.id.btn_synchronize)
	SynchronizeButton mBtnSynchronize;
	@BindView(R.id.menu_surveys)
	MenuButtonView mMenuSurveys;
	@BindView(R.id.menu_settings)
	MenuButtonView mMenuSettings;

	private CustomActionBarDrawerToggle mToggle;
	/**
	 * Holds the latest sync task; each performSync call replaces it.
	 */
	private SynchroTask synchroTask;

	public ImageButton getIvSave() {
		return mIvSave;
	}

	/**
	 * Set when a resolution activity is started and cleared in onActivityResult for REQUEST_OAUTH.
	 * While it is set, further connection failures do not launch a second resolution.
	 */
	private boolean authInProgress = false;
	/**
	 * Intent extra key. When its value is true and a connection is available, onCreate starts an
	 * automatic sync.
	 */
	public static final String PARAM_FROM_SPLASH = "FROM_SPLASH";
	private static final int REQUEST_OAUTH = 1;

	/**
	 * Only builds the client; connecting happens in onStart. Once connected, updates are requested
	 * at high accuracy and delivered to onLocationChanged, but only if fine location permission is
	 * already granted; no permission is requested here. A failure with no resolution shows the
	 * Play Services error dialog. A failure with a resolution starts the resolution activity.
	 */
	private void buildApiClient(){

		// Build the Google API client used for location updates
		mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){

					@Override
					public void onConnected(Bundle arg0) {
						Log.i("Bratenix location", "Connected!!!");
						mLocationRequest = new LocationRequest();
						mLocationRequest.setInterval(Constants.LOCATION_MIN_TIME); // Update its position every 5 min
						mLocationRequest.setFastestInterval(Constants.LOCATION_MIN_TIME); // Update its position every 5 min
						mLocationRequest.setSmallestDisplacement(Constants.LOCATION_MIN_DISTANCE); // 200 meters
						mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
						if (ContextCompat.checkSelfPermission(MainActivity.this,
								android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, MainActivity.this);
						}
					}


					public void onConnectionSuspended(int cause) {
						// Both known causes are only logged; any other cause is ignored.
						if (cause == CAUSE_NETWORK_LOST) {
							Log.i("Bratenix location", "Connection lost.  Cause: Network Lost.");
						} else if (cause == CAUSE_SERVICE_DISCONNECTED) {
							Log.i("Bratenix location", "Connection lost.  Reason: Service Disconnected");
						}
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						Log.i("Bratenix location", "Connection failed. Cause: " + result.toString());
						if (!result.hasResolution()) {
							// Show the localized error dialog
							GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), MainActivity.this, 0).show();
							return;
						}

						// If there is an existing resolution error being displayed or a resolution
						// activity has started before, do nothing and wait for resolution
						// progress to be completed.

						if (!authInProgress) {
							try {
								Log.i("Bratenix location", "Attempting to resolve failed connection");
								authInProgress = true;
								result.startResolutionForResult(MainActivity.this,
										REQUEST_OAUTH);
							} catch (IntentSender.SendIntentException e) {
								Log.e("Bratenix location",
										"Exception while starting resolution activity", e);
							}
						}
					}
				})
				.build();
	}

	/**
	 * After every back stack change, fits the toolbar to the fragment now in the container. It
	 * sets the title when the fragment's title resource id is positive, chooses the back arrow or
	 * the menu icon, and shows or hides the sync icon. Every fragment put in the container must
	 * extend BaseFragment, or the cast throws. The listener uses mToggle, so configureToolbar must
	 * run first, as it does in onCreate.
	 */
	private void configureBackStackListener(){
		getSupportFragmentManager()
				.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
						if (fragment != null) {
							if(fragment.getTitle() > 0)
								setTitle(fragment.getTitle());
							if (fragment.showBackButton()) {
								mToggle.animateToBackArrow();}
							else {
								mToggle.animateToMenu();
							}
							if (fragment.showSyncButton())
								mIvSync.setVisibility(View.VISIBLE);
							else
								mIvSync.setVisibility(View.GONE);
						}
					}
				});
	}

	private void configureToolbar(){
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		mToggle = new CustomActionBarDrawerToggle(
				this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
				R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
		);
		mToggle.syncState();
		mDrawerLayout.addDrawerListener(mToggle);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		// Posted so it runs after layout, when the menu container has its drawer layout params.
		// The menu takes two fifths of the screen width on a tablet and two thirds otherwise; for
		// example, a 1080 px phone screen gives 720 px.
		mDrawerLayout.post(new Runnable(){

			@Override
			public void run() {
				int width = (Utils.isTablet())? getResources().getDisplayMetrics().widthPixels * 2 / 5 : getResources().getDisplayMetrics().widthPixels * 2 / 3;


				DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mMenuContainer.getLayoutParams();
				params.width = width;
				mMenuContainer.setLayoutParams(params);
			}
		});
	}

	/**
	 * The save and sync icons never show together: showing save hides sync, and hiding save shows
	 * sync.
	 */
	public void showSaveButton(boolean show){
		mIvSave.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvSync.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void enableSaveButton(boolean enable){
		mIvSave.setEnabled(enable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fills the @BindView fields. It must run after setContentView and before any of those
		// views is used below.
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		configureToolbar();
		buildApiClient();

		// The recents entry gets the app logo and colour; TaskDescription is available only from
		// Lollipop on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Bitmap appLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.smartphone_sidebar_askiaface_app_icon);
			ActivityManager.TaskDescription appTask = new ActivityManager.TaskDescription(null, appLogo, getResources().getColor(R.color.tree_poppy));
			setTaskDescription(appTask);
		}

		configureBackStackListener();

		/** check for kiosque **/
		if(Utils.isTablet()){
			// Kiosque launch check, only on a tablet with auto sync enabled. A positive startup id
			// loads that survey. If the id is not positive, or the survey is missing, it falls
			// back to the single-survey case. Launching needs the survey's server config with a
			// positive timeout; otherwise a dialog asks for one.
			if(KiosqueSyncUtils.isAutoSyncEnabled()){
				SQLiteDatabase db = BratenixApplication.getDatabase();
				DaoSession daoSession = new DaoMaster(db).newSession();
				SurveyObjDao surveyDao = daoSession.getSurveyObjDao();

				/** try to get selected survey **/
				long selectedKiosque = KiosqueSyncUtils.getStartupKiosqueId();
				if(selectedKiosque > 0){
					// try to load survey
					SurveyObj survey = surveyDao.queryBuilder().where(SurveyObjDao.Properties.Id.eq(selectedKiosque)).unique();
					if(survey == null){
						// try to check if only 1 survey available
						tryToLaunchKiosqueForSingleSurvey(surveyDao);
					} else {
						// load survey details
						Realm realm = Realm.getDefaultInstance();
						ServerConfig server = realm.where(ServerConfig.class).equalTo("serverId", survey.getServerId()).findFirst();

						if(server != null && server.getTimeout() > 0) {
							onEvent(new OnStartKiosqueModeEvent(survey.getServerId(), survey.getSurvey_id().intValue()));
						} else if(server == null || server.getTimeout() <= 0){
							DialogUtils.showSimpleOkButtonDialog(this, "Attention",
									"You must set a timeout for the kiosque mode in the server setting", null);
						}
						realm.close();
					}
				} else {
					// try to check if only 1 survey available
					tryToLaunchKiosqueForSingleSurvey(surveyDao);
				}
			}
		}

		Bundle extras = getIntent().getExtras();

		// Syncs automatically only when the intent explicitly marks a launch from the splash
		// screen and a connection is available. The first argument marks the sync as automatic,
		// which is passed on to syncAllServers.
		if(extras != null && extras.containsKey(PARAM_FROM_SPLASH) && extras.getBoolean(PARAM_FROM_SPLASH) && Utils.isConnexionAvailable(this)) {
			performSync(true, false);
		}

		mTvVersion.setText(String.format(getString(R.string.version_format), "3.3.36"));

		mMenuSurveys.setSelected(true);
		mMenuSurveys.setOnClickListener(this);
		mMenuSettings.setOnClickListener(this);

		mBtnSynchronize.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				performSync(false, false);
			}
		});

		mIvSync.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				performSync(false, false);
			}
		});

		// Registers before animate runs, so the icon first matches the current sync state and
		// later changes arrive through update. The observer is removed in onDestroy.
		ServerSettingsSharedInstance.sharedInstance().addObserver(this);
		animate(ServerSettingsSharedInstance.sharedInstance().isSynchronizing());

		// Shows the survey list as the initial content, matching the menu item marked selected
		// above.
		BratenixFragmentManager.displaySurvey(this);
	}

	/**
	 * Opens kiosque mode only when exactly one survey is stored. With zero or several surveys
	 * nothing happens, and the Realm instance is opened only in the single-survey case.
	 */
	private void tryToLaunchKiosqueForSingleSurvey(SurveyObjDao surveyDao){
		List<SurveyObj> allSurveys = surveyDao.queryBuilder().list();
		if(allSurveys != null && allSurveys.size() == 1){
			SurveyObj selectedSurvey = allSurveys.get(0);

			Realm realm = Realm.getDefaultInstance();
			ServerConfig server = realm.where(ServerConfig.class).equalTo("serverId", selectedSurvey.getServerId()).findFirst();

			if(server != null && server.getTimeout() > 0) {
				onEvent(new OnStartKiosqueModeEvent(selectedSurvey.getServerId(), selectedSurvey.getSurvey_id().intValue()));
			} else if(server == null || server.getTimeout() <= 0){
				DialogUtils.showSimpleOkButtonDialog(this, "Attention",
						"You must set a timeout for the kiosque mode in the server setting", null);
			}
			realm.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home toggles the drawer at the root, otherwise goes back
		if(item.getItemId() == android.R.id.home){
			// With an empty back stack the home icon opens or closes the drawer; otherwise it acts
			// like back. The call to super still runs afterwards.
			if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
					mDrawerLayout.closeDrawer(GravityCompat.START);
				else
					mDrawerLayout.openDrawer(GravityCompat.START);
			}else{
				onBackPressed();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		// Posts an event on the default bus for every touch, key or trackball interaction with
		// this screen, so subscribers can react to any user activity.
		EventBus.getDefault().post(new OnUserInteractionEvent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles the result of the resolution started in onConnectionFailed. authInProgress is
		// cleared whatever the result, so a later failure can try again. The client reconnects
		// only on RESULT_OK and only when it is neither connected nor connecting.
		if (requestCode == REQUEST_OAUTH) {
			authInProgress = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to connect
				if (!mGoogleApiClient.isConnecting() &&
						!mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		// Disconnects before calling super, the reverse of onStart, which connects after calling
		// super.
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ServerSettingsSharedInstance.sharedInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. In a WebViewFragment that is not finishing, it shows
		// the quit dialog instead of leaving. Otherwise it pops the back stack, and finishes the
		// activity when there was nothing to pop.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
			mDrawerLayout.closeDrawer(GravityCompat.START);
		else {
			FragmentManager manager = getSupportFragmentManager();
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			if (fragment instanceof WebViewFragment && !WebViewFragment.isFinishing) {
				((WebViewFragment) fragment).showQuitDialog(WebViewFragment.isOutOfQuota);
			} else if (!manager.popBackStackImmediate())
				finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Switches the content and marks the chosen menu item selected. The drawer closes after a
		// 300 ms delay, and the delayed close runs for any view routed here.
		if(v == mMenuSurveys){
			BratenixFragmentManager.displaySurvey(this);
			mMenuSurveys.setSelected(true);
			mMenuSettings.setSelected(false);
		}else if(v == mMenuSettings){
			BratenixFragmentManager.displaySettings(this);
			mMenuSurveys.setSelected(false);
			mMenuSettings.setSelected(true);
		}

		mDrawerLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawer(GravityCompat.START);
			}
		}, 300);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stores the latest fix application-wide for other code to read.
		BratenixApplication.setLocation(location);
	}

	/**
	 * Event handlers
     */
	public void onEvent(OnStartKiosqueModeEvent event){
		// Also called directly by both kiosque checks during onCreate. The extras ask
		// KiosqueActivity to start a new interview in kiosque mode for the given survey and
		// server.
		Intent intent = new Intent(this, KiosqueActivity.class);
		intent.putExtra("survey_id", event.getSurveyId());
		intent.putExtra("server_id", event.getServerId());
		intent.putExtra("new_interview", true);
		intent.putExtra("kiosque", true);
		startActivity(intent);
	}

	/**
	 * The MainThread suffix follows EventBus's naming for delivery on the UI thread, which the
	 * toast needs.
	 */
	public void onEventMainThread(OnErrorEvent event){
		Toast.makeText(MainActivity.this, BratenixApiError.getErrorMessage(event.getError()), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Synchronisation
	 */

	private void performSync(boolean isAutoSync, boolean isDailySync){
		// Syncing is refused while an interview is in progress. Otherwise a new task runs on the
		// thread pool executor, so it can run alongside other AsyncTasks instead of waiting on the
		// default serial executor.
		if(ServerSettingsSharedInstance.sharedInstance().isInterviewInProgress())
			DialogUtils.showSimpleOkButtonDialog(this, "Sorry", "You cannot sync data while an Interview is in progress!", null);
		else {
			synchroTask = new SynchroTask(isAutoSync, isDailySync);
			synchroTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * A daily sync shows a blocking, non-cancelable progress dialog from the constructor, so the
	 * task must be created on the UI thread. A failed sync shows an error dialog only when it is
	 * not a daily sync; a failed daily sync is silent.
	 */
	private class SynchroTask extends AsyncTask<Void, Void, Boolean> {
		private BratenixApiError apiError;
		private ProgressDialog progressDialog;
		private boolean isAutoSync;
		private boolean isDailySync;

		public SynchroTask(boolean isAutoSync, boolean isDailySync){
			this.isAutoSync = isAutoSync;
			this.isDailySync = isDailySync;

			if (isDailySync) {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage("Syncing ...");
				progressDialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A new error holder for each run; syncAllServers fills it and onPostExecute reads its
			// title and content.
			apiError = new BratenixApiError();

			return ServerSettingsSharedInstance.sharedInstance().syncAllServers(isAutoSync, apiError);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Returns early when the activity is finishing, before any event is posted or dialog
			// touched.
			if (isFinishing())
				return;

			// Posted after every sync that gets this far, whether it succeeded or not, so
			// listeners can refresh their data.
			EventBus.getDefault().post(new OnRequestUpdateEvent());

			if (!success) {
				if (!isDailySync)
					DialogUtils.showSimpleOkButtonDialog(MainActivity.this, apiError.getTitle(), apiError.getContent(), null);
			}

			if (isDailySync) {
				progressDialog.dismiss();
			}

		super.onPostExecute(success);
		}
	}

	@Override
	public void update(Observable observable, Object o) {

		// update may be called off the UI thread, and the animation touches views, so the work is
		// passed to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				animate(ServerSettingsSharedInstance.sharedInstance().isSynchronizing());
			}
		});


	}

	/**
	 * Starts the rotation while a sync is running and clears it otherwise. It is called again on
	 * every notification and reloads the animation each time.
	 */
	private void animate(boolean show){
		if(show){
			Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
			mIvSync.startAnimation(rotation);
		}else{
			mIvSync.clearAnimation();
		}
	}
}

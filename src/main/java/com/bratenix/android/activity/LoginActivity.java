/*
 * Collects a username, password and server address, saves them as a user and server record in the
 * local database, then syncs with that server in the background and opens the main screen if the
 * sync succeeds. onCreate wires up the inputs and buttons. The sign-in buttons and the demo button
 * each fill the three string fields and call validateServerConfiguration. That method calls save,
 * which writes the records and starts SyncWithServerTask. The task blocks clicks on the buttons
 * while it runs, unblocks them when done, and shows an error dialog on failure.
 */
package com.bratenix.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.User;
import com.bratenix.android.UserDao;
import com.bratenix.android.misc.ServerSettingsSharedInstance;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.utils.BratenixApiError;
import com.bratenix.android.utils.DialogUtils;

import java.util.Date;

public class LoginActivity extends BaseActivity
{
	/**
	 * A new error holder is created on each save and handed to the sync task, which fills it in.
	 * After a failed sync its title and message are shown in the dialog.
	 */
	BratenixApiError apiError;

	private EditText usernameEditText;
	private EditText passwordEditText;
	private EditText askiafiedlEditText;
	private Button synchronizeButton;
	private Button demoButton;
	private ImageButton mNextButton;
	private Toolbar mToolbar;
	private ProgressBar progressBar;

	/**
	 * Copied from the inputs, or from the demo preset, at click time. save reads these copies, not
	 * the live edit texts, so they must be set before validateServerConfiguration runs.
	 */
	private String username = "";
	private String password = "";
	private String serverURL = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		setTitle(R.string.sign_in);

		usernameEditText = findViewById(R.id.et_username);
		passwordEditText = findViewById(R.id.et_password);
		askiafiedlEditText = findViewById(R.id.et_url);
		synchronizeButton = findViewById(R.id.btn_synchronize);
		demoButton = findViewById(R.id.btn_demo);
		mNextButton = findViewById(R.id.iv_next);
		mToolbar = findViewById(R.id.toolbar);
		progressBar = findViewById(R.id.progressbar);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Both sign-in buttons stay disabled until checkFields sees a non-empty username and URL.
		// The demo button is not disabled here.
		mNextButton.setEnabled(false);
		synchronizeButton.setEnabled(false);

		// One listener serves both the sync button and the next button, so both take the same
		// path.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				username = usernameEditText.getText().toString();
				password = passwordEditText.getText().toString();
				serverURL = askiafiedlEditText.getText().toString();

				validateServerConfiguration();
			}
		};

		synchronizeButton.setOnClickListener(listener);
		mNextButton.setOnClickListener(listener);

		demoButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				username = "demo";
				password = "DEMO_PASSWORD";
				serverURL = "face.demo.example";

				validateServerConfiguration();
			}
		});

		// Only onTextChanged does any work. The watcher is attached to the username and URL
		// fields, the two fields checkFields tests.
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				checkFields();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};



		usernameEditText.addTextChangedListener(textWatcher);
		askiafiedlEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Enables the two sign-in buttons only when the username and URL are both non-empty. For
	 * example, username "a" with an empty URL leaves them disabled. The password is not checked.
	 */
	private void checkFields() {

		boolean enable = true;

		if (TextUtils.isEmpty(usernameEditText.getText().toString()))
			enable = false;

		if (TextUtils.isEmpty(askiafiedlEditText.getText().toString()))
			enable = false;

		mNextButton.setEnabled(enable);
		synchronizeButton.setEnabled(enable);
	}

	private void validateServerConfiguration()
	{
		// The emptiness check is repeated here because the demo button reaches this method without
		// going through checkFields. If the check fails, only a dialog is shown and nothing is
		// saved.
		if ((username.length() == 0) || (serverURL.length() == 0))
		{
			DialogUtils.showSimpleOkButtonDialog(LoginActivity.this, "Error", "Provide Username and URL", null);
		}
		else
		{
			save();
		}
	}

	private void save()
	{
		// A new DAO session is opened on the application's shared database for every save.
		SQLiteDatabase db = BratenixApplication.getDatabase();

		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();

		ServerDao serverDao = daoSession.getServerDao();
		UserDao userDao = daoSession.getUserDao();

		// Create new server
		Server server = new Server();

		// Set server name
		server.setName(serverURL);

		// Set server ipaddress
		server.setIpAddress(serverURL);

		// Set server port
		server.setPort(80);

		// Set creation date
		server.setCreationDate(new Date());

		server.setAutomaticLogin(false);

		// Set Encrypted port
		server.setEncryptedPort(80);

		// Create new user
		User u = new User();

		// Set username
		u.setUsername(username);

		// Set password
		u.setPassword(password);

		// unique() returns the single user with this name, or null. If one exists, the new record
		// takes its id and overwrites it, so signing in again with the same name keeps one row.
		// Otherwise a new row is inserted.
		User user = userDao.queryBuilder().where(UserDao.Properties.Username.eq(username)).unique();

		if (user != null) // update user
		{
			u.setId(user.getId());
			userDao.update(u);
		}
		else // insert user
		{
			userDao.insert(u);
		}

		// Set user to server
		server.setUser(userDao.queryBuilder().where(UserDao.Properties.Username.eq(username)).unique());

		// The server is linked to the user re-queried after the write, so it carries the stored
		// row's id. insertOrReplace then replaces any server row with the same key.
		serverDao.insertOrReplace(server);


		apiError = new BratenixApiError();
		// The server entity is the task's only argument; doInBackground reads it as servers[0].
		new SyncWithServerTask(apiError).execute(server);
	}

	/**
	 * Runs the first sync off the UI thread. onPreExecute and onPostExecute run on the main thread
	 * and touch the activity's progress bar and buttons.
	 */
	class SyncWithServerTask extends AsyncTask<Server, Void, Boolean>
	{
		BratenixApiError apiError;
		private AlertDialog dialog;

		public SyncWithServerTask(BratenixApiError apiError)
		{
			this.apiError = apiError;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			progressBar.setVisibility(View.VISIBLE);
			// Blocks the sync, demo and next buttons until onPostExecute makes them clickable again.
			synchronizeButton.setClickable(false);
			demoButton.setClickable(false);
			mNextButton.setClickable(false);
		}

		@Override
		protected Boolean doInBackground(Server... servers)
		{
			// Wraps the stored server in the sync model, registers it with the shared settings
			// instance, then syncs it. The boolean result picks the branch in onPostExecute, and
			// any failure details go into apiError.
			CFaceServer server = new CFaceServer(servers[0]);

			/**
			 * Add the server to the settings
			 */
			ServerSettingsSharedInstance.sharedInstance().addServer(server);

			/**
			 * Sync with server
			 */
			return ServerSettingsSharedInstance.sharedInstance().syncWithServer(server, apiError, false);
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);

			// The progress bar and buttons are restored whatever the result.
			progressBar.setVisibility(View.INVISIBLE);
			synchronizeButton.setClickable(true);
			demoButton.setClickable(true);
			mNextButton.setClickable(true);

			if (!success) {
				// A rotated or closed activity has no window left to show the dialog in.
				if (!isFinishing() && !isDestroyed()) {
					DialogUtils.showSimpleOkButtonDialog(LoginActivity.this, apiError.getTitle(),
							BratenixApiError.getErrorMessage(apiError), null);
				}
			}
			else {
				// On success the main screen replaces this one; finish removes login from the back
				// stack.
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}

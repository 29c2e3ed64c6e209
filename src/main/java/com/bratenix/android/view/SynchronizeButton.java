/*
 * Clickable sync indicator that spins an icon while ServerSettingsSharedInstance reports a
 * synchronization and shows the last sync time kept in the default SharedPreferences. The view
 * registers as an Observer of the shared instance during construction and unregisters when
 * detached from the window. Each notification is moved onto the UI thread, where the animation is
 * started or cleared and the date text is reloaded. saveLastSync is static, so other code can
 * record a sync time without holding a button.
 */
package com.bratenix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.R;
import com.bratenix.android.misc.ServerSettingsSharedInstance;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class SynchronizeButton extends LinearLayout implements Observer
{
    private static final String LAST_SYNC_KEY = "last_sync";
    /**
     * 12-hour clock with an AM/PM marker, so a sync at 14:05:09 is stored as "02:05:09 PM"; the
     * marker text follows the default locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("hh:mm:ss a");

    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.iv_sync)     ImageView mIvSync;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.tv_date)     TextView mTvDate;

    public SynchronizeButton(Context context)
    {
        this(context, null);
    }

    public SynchronizeButton(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SynchronizeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static void saveLastSync(Date date)
    {
        String dateString = DATE_FORMAT.format(date);
        // The application context lets this run without a view, and it reaches the same default
        // preferences that getLastSyncDate reads.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BratenixApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LAST_SYNC_KEY, dateString);
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // later getLastSyncDate already sees it.
        editor.apply();
    }

    private void initView()
    {
        inflate(getContext(), R.layout.button_synchronize, this);
        ButterKnife.bind(this);
        setClickable(true);

        ServerSettingsSharedInstance.sharedInstance().addObserver(this);
        // The Observer only hears of later changes, so the current state is applied here to cover
        // a sync already running.
        animate(ServerSettingsSharedInstance.sharedInstance().isSynchronizing());

        mTvDate.setText(getLastSyncDate());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Registration happens only in initView, so once detached this view gets no further
        // updates.
        ServerSettingsSharedInstance.sharedInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    private void animate(boolean pAnimating)
    {
        if (pAnimating) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
            mIvSync.startAnimation(animation);
        } else {
            mIvSync.clearAnimation();
        }

        // Reloading the date on every state change lets the end of a sync display the time stored
        // by saveLastSync.
        mTvDate.setText(getLastSyncDate());
    }

    private String getLastSyncDate()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns null before any sync has been saved, which shows as empty text.
        return sharedPreferences.getString(LAST_SYNC_KEY, null);
    }

    /**
     * Notifications can arrive on whatever thread notifies observers, so the work is posted to the
     * UI thread; this needs the view's context to be an Activity, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void update(Observable observable, Object o)
    {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The notification argument is ignored; the current state is read again from the
                // shared instance.
                animate(ServerSettingsSharedInstance.sharedInstance().isSynchronizing());
            }
        });
    }
}

/*
 * Fills one list row for a survey, an interview or a server, with one populate overload for each,
 * and passes the same object to the row's MoreActionView. Each overload sets the title and detail
 * text and shows the divider on every row but the last. Taps on the cell and the image post an
 * event on the default EventBus: new-interview for a survey, modify for an interview, edit for a
 * server. A tap on the count text is passed on as a click on the more-action view.
 */
package com.bratenix.android.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.Interview;
import com.bratenix.android.InterviewDao;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.event.OnEditConnectionEvent;
import com.bratenix.android.event.OnModifyOneInterviewEvent;
import com.bratenix.android.event.OnNewInterviewEvent;
import com.bratenix.android.manager.BratenixDescriptionManager;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

public class RowView extends LinearLayout {
    @BindView(R.id.image) ImageView mImage;
    @BindView(R.id.tv_survey_name) TextView mTvSurveyName;
    @BindView(R.id.tv_description) TextView mTvDescription;
    @BindView(R.id.survey_cell) LinearLayout mSurveyCell;
    @BindView(R.id.tv_quota) TextView mTvQuota;
    @BindView(R.id.more_action) MoreActionView mMoreAction;
    @BindView(R.id.separator) View mSeparator;

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before bind can find its children by id.
     */
    private void initView() {
        inflate(getContext(), R.layout.survey_group_row, this);
        ButterKnife.bind(this);
    }

    /**
     * Shows the survey name and, as the count, the number of interviews with this survey's server
     * and survey ids that are not synchronized; three pending interviews show 3. The same query
     * decides whether the menu's modify action is enabled.
     */
    public void populate(final SurveyObj survey, final int position, final int count) {
        mTvDescription.setVisibility(GONE);
        // With count 4, positions 0 to 2 show the divider and position 3, the last row, hides it.
        if (position != count - 1) {
            mSeparator.setVisibility(VISIBLE);
        } else {
            mSeparator.setVisibility(GONE);
        }
        mMoreAction.initForSurvey(survey);
        mTvSurveyName.setText(survey.getName());
        SQLiteDatabase writableDatabase = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(writableDatabase);
        DaoSession daoSession = daoMaster.newSession();
        List<Interview> interviews = daoSession.getInterviewDao().queryBuilder().where(InterviewDao.Properties.ServerId.eq(survey.getServerId()), InterviewDao.Properties.SurveyId.eq(survey.getSurvey_id()), InterviewDao.Properties.IsSynchronized.eq(false))
                .list();
        // Joining with an empty string turns the count into text, because setText with an int
        // would treat the number as a resource id.
        mTvQuota.setText(interviews.size() + "");

        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View v) {
                EventBus.getDefault().post(new OnNewInterviewEvent(survey));
            }
        };
        mSurveyCell.setOnClickListener(onClickListener);
        mImage.setOnClickListener(onClickListener);
        // Forwards the tap to the whole more-action view, not to its expand icon.
        mTvQuota.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mMoreAction.performClick();
            }
        });
    }

    public void populate(final Interview interview, final int position, final int count) {

        String description = BratenixDescriptionManager.getBratenixDescription(interview);
        String filename;
        // Detail name is the interview's filename when there is no description. Otherwise it is
        // the description, prefixed with Incpl_ when the interview is unfinished, so description
        // ABC on an unfinished interview gives Incpl_ABC.
        filename = TextUtils.isEmpty(description) ? interview.getFilename() : (interview.getIsFinished() ? "" : "Incpl_") + description;
        String replacer = BratenixDescriptionManager.getBratenixDescription(interview);
        // Without a description, the title becomes a numbered label from the seed; seed 12 on an
        // unfinished interview gives Incomplete interview 12.
        if (TextUtils.isEmpty(replacer)) {
            int seed = interview.getSeed();
            if (interview.getIsFinished()) {
                replacer = String.format("Complete interview %d", seed);
            } else {
                replacer = String.format("Incomplete interview %d", seed);
            }
        }
        mTvSurveyName.setText(replacer);
        // Both formats use the device's default locale and time zone. The detail line reads as the
        // name, a dash, then day/month/year at hour:minute on a 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String date = dateFormat.format(interview.getLast_modified());
        String time = timeFormat.format(interview.getLast_modified());
        String lastModifies = date + " at " + time;
        mTvDescription.setText(String.format("%s - %s", filename, lastModifies));
        // INVISIBLE hides the count but keeps its space in the layout, unlike GONE.
        mTvQuota.setVisibility(INVISIBLE);
        mImage.setImageResource(R.drawable.smartphone_modify_interview);
        mMoreAction.initForInterview(interview);
        if (position != count - 1) {
            mSeparator.setVisibility(VISIBLE);
        } else {
            mSeparator.setVisibility(GONE);
        }
        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View v) {
                EventBus.getDefault().post(new OnModifyOneInterviewEvent(interview));
            }
        };
        mSurveyCell.setOnClickListener(onClickListener);
        mImage.setOnClickListener(onClickListener);
        mTvQuota.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mMoreAction.performClick();
            }
        });
    }

    /**
     * Shows the server name, with its IP address as the detail line and no count.
     */
    public void populate(final Server server, int position, int count) {
        mTvSurveyName.setText(server.getName());
        mTvDescription.setText(server.getIpAddress());
        mTvQuota.setVisibility(INVISIBLE);
        mImage.setImageResource(R.drawable.smartphone_settings_edit_connection);
        mMoreAction.initForServer(server);
        if (position != count - 1) {
            mSeparator.setVisibility(VISIBLE);
        } else {
            mSeparator.setVisibility(GONE);
        }
        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View v) {
                EventBus.getDefault().post(new OnEditConnectionEvent(server));
            }
        };
        mSurveyCell.setOnClickListener(onClickListener);
        mImage.setOnClickListener(onClickListener);
        mTvQuota.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                mMoreAction.performClick();
            }
        });
    }
}

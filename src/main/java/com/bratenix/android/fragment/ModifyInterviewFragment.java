/*
 * Lists the interviews of one survey on one server that are not yet synchronized, read from the
 * greenDAO database, and reacts to EventBus events to open, delete or reload them. onCreateView
 * copies survey_id and server_id from the fragment arguments into static fields and fills the
 * list. The refresh, delete and event paths all rely on those ids having been set first. Events
 * only arrive between onStart and onStop, while the fragment is registered. A delete needs a
 * confirmation dialog, then removes the database row, the interview file in external storage and
 * the in-memory list entry.
 */
package com.bratenix.android.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.Interview;
import com.bratenix.android.InterviewDao;
import com.bratenix.android.R;
import com.bratenix.android.activity.MainActivity;
import com.bratenix.android.adapter.InterviewListAdapter;
import com.bratenix.android.event.OnModifyOneInterviewEvent;
import com.bratenix.android.event.OnRemoveInterviewEvent;
import com.bratenix.android.event.OnRequestUpdateEvent;
import com.bratenix.android.manager.BratenixFragmentManager;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class ModifyInterviewFragment extends BaseFragment {

    /**
     * Static, so shared by every instance of this fragment; written only in onCreateView and read
     * by the query and delete code.
     */
    private static long lSurveyID, lServerID;

    private SQLiteDatabase db;
    private ListView listView;
    /**
     * Same list object the adapter wraps, so deleteInterview can remove from it and notify the
     * adapter without a new query.
     */
    private static ArrayList<Interview> interviews;
    private static InterviewListAdapter adapter;

    private void refreshModifyInterviewListView() {
        SQLiteDatabase database = BratenixApplication.getDatabase();
        DaoSession session = new DaoMaster(database).newSession();
        InterviewDao interviewDao = session.getInterviewDao();
        // Synchronized interviews fail the IsSynchronized filter, so they drop out of the list
        // whenever it is reloaded.
        interviews = (ArrayList<Interview>) interviewDao.queryBuilder().where(InterviewDao.Properties.ServerId.eq(lServerID), InterviewDao.Properties.SurveyId.eq(lSurveyID), InterviewDao.Properties.IsSynchronized.eq(false)).list();
        adapter = new InterviewListAdapter(interviews);
        // listView is still null if this runs before onCreateView; then only the data and adapter
        // are replaced.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modify_interview_fragment, container, false);

        // Bundle.getLong returns 0 when a key is missing, so both arguments are expected to be
        // supplied by whoever opens this fragment.
        lSurveyID = getArguments().getLong("survey_id");
        lServerID = getArguments().getLong("server_id");

        TextView tvSurveyName = v.findViewById(R.id.tv_survey_name);

        tvSurveyName.setText(Utils.getSurveyNameFromId(lServerID, lSurveyID));

        listView = v.findViewById(R.id.list_interviews);

        // Populate the listView and bind it to the 'Interview' objects
        db = BratenixApplication.getDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        InterviewDao interviewDao = session.getInterviewDao();
        interviews = (ArrayList<Interview>) interviewDao.queryBuilder().where(InterviewDao.Properties.ServerId.eq(lServerID), InterviewDao.Properties.SurveyId.eq(lSurveyID), InterviewDao.Properties.IsSynchronized.eq(false)).list();
        adapter = new InterviewListAdapter(interviews);
        listView.setAdapter(adapter);

        return v;
    }

    /**
     * SettingsListFragment posts this event after removing a connection, which makes this list
     * query the database again.
     */
    public void onEvent(OnRequestUpdateEvent event) {
        refreshModifyInterviewListView();
    }

    public void onEvent(OnModifyOneInterviewEvent event) {
        loadInterview(event.getInterview());
    }

    public void onEvent(final OnRemoveInterviewEvent event) {
        // The CANCEL button has a null callback, so choosing it leaves everything unchanged.
        DialogUtils.showYesNoDialog(
                getActivity(), "Warning",
                "You're about to delete this interview. Are you sure?",
                "REMOVE", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteInterview(event.getInterview());
                    }
                },
                "CANCEL", null,
                R.color.red);
    }

    private void deleteInterview(Interview interview) {
        SQLiteDatabase database = BratenixApplication.getDatabase();
        DaoSession session = new DaoMaster(database).newSession();
        InterviewDao interviewDao = session.getInterviewDao();

        // Remove from database
        Interview toDelete = interviewDao.queryBuilder().where(InterviewDao.Properties.SurveyId.eq(lSurveyID), InterviewDao.Properties.ServerId.eq(lServerID), InterviewDao.Properties.Seed.eq(interview.getSeed())).unique();
        if (toDelete != null) {
            interviewDao.delete(toDelete);
        }

        // Remove the interview file from external storage
        String providerName = Utils.getServerNameFromId(interview.getServerId());
        // Interview files live under the app's external files directory at server name / survey
        // id; the name comes from the interview's own server id, the survey id from the field.
        File dir = BratenixApplication.getAppContext().getExternalFilesDir(providerName + File.separator + lSurveyID);
        String path = dir.getPath();
        File file = new File(path, interview.getFilename());
        // An absent file is simply skipped.
        if (file.exists()) {
            file.delete();
        }

        // Remove from current list and refresh
        interviews.remove(interview);
        adapter.notifyDataSetChanged();
    }

    /**
     * new_interview false together with filename tells the web view to open this existing saved
     * interview rather than start a fresh one.
     */
    private void loadInterview(Interview interview) {
        Bundle args = new Bundle();
        args.putLong("survey_id", interview.getSurveyId());
        args.putLong("server_id", interview.getServerId());
        args.putBoolean("new_interview", false);
        args.putString("filename", interview.getFilename());
        BratenixFragmentManager.displayWebView((MainActivity) getActivity(), args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus 2 delivers to public methods named onEvent by parameter type, so the
        // three handlers above only fire during this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public int getTitle() {
        return R.string.modify_interviews;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public boolean showSyncButton() {
        return true;
    }
}

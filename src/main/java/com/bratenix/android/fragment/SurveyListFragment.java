/*
 * Shows the app's surveys grouped under their servers and turns list events into deletion,
 * navigation, kiosk start or forced refreshes. onCreate and refreshSurveyListView read servers
 * from the greenDAO database sorted by name, query each server's surveys, and fill the static
 * servers map and sectioned adapter that onCreateView attaches to the list. Event handlers run
 * only between onStart and onStop, when the fragment is registered on the default EventBus.
 * Refreshes run in ForceRefreshTask, which shows a progress dialog on the UI thread and calls the
 * shared settings instance in the background.
 */
package com.bratenix.android.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.R;
import com.bratenix.android.ResourceObjDao;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.SurveyObj;
import com.bratenix.android.SurveyObjDao;
import com.bratenix.android.activity.MainActivity;
import com.bratenix.android.adapter.SeparatedSurveyListAdapter;
import com.bratenix.android.adapter.SurveyListAdapter;
import com.bratenix.android.event.OnKiosqueEvent;
import com.bratenix.android.event.OnModifyInterviewEvent;
import com.bratenix.android.event.OnNewInterviewEvent;
import com.bratenix.android.event.OnRefreshResourcesEvent;
import com.bratenix.android.event.OnRefreshSurveyEvent;
import com.bratenix.android.event.OnRemoveSurveyEvent;
import com.bratenix.android.event.OnRequestUpdateEvent;
import com.bratenix.android.event.OnStartKiosqueModeEvent;
import com.bratenix.android.event.OnViewQuotaEvent;
import com.bratenix.android.manager.BratenixFragmentManager;
import com.bratenix.android.misc.ServerSettingsSharedInstance;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.realm.ServerConfig;
import com.bratenix.android.utils.BratenixApiError;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.utils.Utils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyListFragment extends BaseFragment {

    Menu menu;
    MenuInflater menuInflater;

    /**
     * Static, so the map and the adapter below are shared by every instance of this fragment and
     * outlive any one of them; both are replaced wholesale whenever the list is reloaded.
     */
    static Map<Server , List<SurveyObj>> servers;
    private static SeparatedSurveyListAdapter surveyAdapter;
    /**
     * Nulled in onDestroyView so that a reload after the view is gone only rebuilds the adapter
     * and does not touch a detached ListView.
     */
    private static ListView surveyListView;
    private int selectedPosition = -1;

    /**
     * Rebuilds servers and surveyAdapter from the database in the same way as onCreate, then
     * attaches the new adapter only if a view currently exists.
     */
    private void refreshSurveyListView() {
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession mDaoSession = daoMaster.newSession();
        SurveyObjDao surveyObjDao = mDaoSession.getSurveyObjDao();

        servers = new HashMap<>();
        ServerDao serverObjDao = mDaoSession.getServerDao();
        List<Server> serversData = serverObjDao.queryBuilder().orderAsc(ServerDao.Properties.Name).list();
        surveyAdapter = new SeparatedSurveyListAdapter(BratenixApplication.getAppContext());

        // Load surveys
        for (int i = 0; i < serversData.size(); ++i) {
            List<SurveyObj> surveyList = surveyObjDao.queryBuilder()
                    .where(SurveyObjDao.Properties.ServerId.eq(serversData.get(i).getId())).list();
            servers.put(serversData.get(i), surveyList);

            // Each server becomes one section whose header is the server name and whose rows are
            // that server's surveys, in the order the query returns them.
            surveyAdapter.addSection(serversData.get(i).getName(),
                    new SurveyListAdapter((ArrayList<SurveyObj>) surveyList));
        }

        if (surveyListView != null) {
            surveyListView.setAdapter(surveyAdapter);
        }
    }

    private void deleteSurvey(SurveyObj surveyObj) {
        Server server = surveyObj.getServer();
        if (server == null) return;
        CFaceServer manager = new CFaceServer(server);

        // The id is narrowed with intValue before being stored as a long, so only its int range is
        // kept.
        long surveyId = surveyObj.getSurvey_id().intValue();

        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession mDaoSession = daoMaster.newSession();

        // Delete all resources linked to the survey
        ResourceObjDao resourceObjDao = mDaoSession.getResourceObjDao();
        // Resource rows are removed by server id and survey id with a bulk delete that leaves any
        // already loaded resource entities attached to the session.
        resourceObjDao.queryBuilder()
                .where(ResourceObjDao.Properties.ServerId.eq(surveyObj.getServerId()),
                        ResourceObjDao.Properties.SurveyId.eq(surveyObj.getSurvey_id()))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // Delete the survey
        surveyObj.delete();
        // Clears the survey's cached resource list so the in-memory object no longer points at the
        // rows just deleted.
        surveyObj.getResources().clear();

        // Survey files live under the app's external files directory, in a folder named after the
        // server and then a subfolder named after the numeric survey id.
        File dir = BratenixApplication.getAppContext().getExternalFilesDir(manager.getServer().getName());
        String dirPath = dir.getPath();
        String surveyDir = String.valueOf(surveyId);
        File f = new File(dirPath + File.separator + surveyDir);

        // The server object returns new settings XML for the deletion; only when that XML is
        // non-empty are the settings file rewritten, the list reloaded and the survey folder
        // removed.
        String xml = manager.deleteSurvey(surveyId);

        if (!TextUtils.isEmpty(xml)) {
            // Any existing ServerSettings.xml is deleted first, so writeToFile always receives a
            // path with no file at it.
            File serverSettingsFile = new File(dirPath, "ServerSettings.xml");
            if (serverSettingsFile.exists()) {
                serverSettingsFile.delete();
                serverSettingsFile = new File(dirPath, "ServerSettings.xml");
            }

            Utils.writeToFile(serverSettingsFile, xml);

            // Refresh list
            refreshSurveyListView();
            // Delete the survey's directory
            Utils.deleteRecursive(f);
        }
    }

    /**
     * Maps selectedPosition to a survey by counting one slot per section header and one per
     * survey; with two surveys in the first section, positions are header 0, surveys 1 and 2, next
     * header 3, its first survey 4. Returns null for a negative position, a header position or one
     * past the end.
     */
    private SurveyObj getSurveyFromPosition() {
        if (selectedPosition < 0 || servers == null) return null;
        int i = 0;
        for (Map.Entry<Server, List<SurveyObj>> entry : servers.entrySet()) {
            i++;
            // A null survey list still counts its header slot, because i was already incremented
            // for it above.
            if (entry.getValue() == null) continue;
            for (SurveyObj s : entry.getValue()) {
                if (i == selectedPosition) {
                    return s;
                }
                i++;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // retain this fragment
        setRetainInstance(true);

        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession mDaoSession = daoMaster.newSession();
        SurveyObjDao surveyObjDao = mDaoSession.getSurveyObjDao();

        servers = new HashMap<>();
        ServerDao serverObjDao = mDaoSession.getServerDao();
        List<Server> serversData = serverObjDao.queryBuilder().orderAsc(ServerDao.Properties.Name).list();

        surveyAdapter = new SeparatedSurveyListAdapter(BratenixApplication.getAppContext());

        // Load surveys
        for (int i = 0; i < serversData.size(); ++i) {
            List<SurveyObj> surveyList = surveyObjDao.queryBuilder()
                    .where(SurveyObjDao.Properties.ServerId.eq(serversData.get(i).getId())).list();
            servers.put(serversData.get(i), surveyList);

            surveyAdapter.addSection(serversData.get(i).getName(),
                    new SurveyListAdapter((ArrayList<SurveyObj>) surveyList));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.survey_list_fragment, container, false);

        surveyListView = rootView.findViewById(R.id.list_survey);
        surveyListView.setAdapter(surveyAdapter);
        rootView.setSoundEffectsEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the static view reference before the view hierarchy is torn down.
        surveyListView = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // register EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    ////////////////////////////////////////////////
    ///////////////   Listeners   //////////////////
    ////////////////////////////////////////////////

    public void onEvent(OnRequestUpdateEvent e) {
        refreshSurveyListView();
    }

    public void onEvent(OnNewInterviewEvent event) {
        loadWebViewFromHTML(event.getSurveyObj().getSurvey_id().intValue(), event.getSurveyObj().getServerId(), true);
    }

    public void onEvent(OnModifyInterviewEvent event) {
        loadModifyInterviewFromSurveyId(event.getSurveyObj().getSurvey_id().intValue(), event.getSurveyObj().getServerId());
    }

    public void onEvent(OnViewQuotaEvent event) {
        loadQuotasFromSurveyId(event.getSurveyObj().getSurvey_id().intValue(), event.getSurveyObj().getServerId());
    }

    /**
     * Deletion is refused while a synchronization is running; otherwise a survey with finished
     * interviews only gets a warning and is not deleted, and a survey without them gets a
     * confirmation dialog whose REMOVE button calls deleteSurvey.
     */
    public void onEvent(OnRemoveSurveyEvent event) {
        boolean isSyncing = ServerSettingsSharedInstance.sharedInstance().isSynchronizing();
        if (isSyncing) {
            DialogUtils.showSimpleOkButtonDialog(getActivity(), "Error",
                    "App is in Sync! You cannot access options during synchronization", null);
            return;
        }

        final SurveyObj surveyObj = event.getSurveyObj();
        if (surveyObj == null) return;

        int finishedInterviews = Utils.getNumberOfInterviewFinishedForSurvey(surveyObj);

        if (finishedInterviews > 0) {
            DialogUtils.showSimpleOkButtonDialog(getActivity(), "Warning",
                    "You're about to delete this survey, including media files, all completed and incompleted interviews. Please synchronise before delete the survey", null);
        } else {
            DialogUtils.showYesNoDialog(getActivity(), "Warning",
                    "You're about to delete this survey. Are you sure?", "REMOVE",
                    new MaterialDialog.SingleButtonCallback() {
                         @Override
                         public void onClick(MaterialDialog dialog, DialogAction which) {
                             deleteSurvey(surveyObj);
                         }
                     }, "CANCEL", null , R.color.red);
        }
    }

    /**
     * Kiosk mode starts only when the survey's server has a stored ServerConfig with a timeout
     * above zero; a missing config counts as no timeout.
     */
    public void onEvent(OnKiosqueEvent event) {
        Realm realm = Realm.getDefaultInstance();
        ServerConfig config = realm
                .where(ServerConfig.class)
                .equalTo("serverId", event.getSurveyObj().getServerId())
                .findFirst();
        // The timeout is read into a local before realm.close(), because a managed Realm object
        // can no longer be read once its Realm is closed.
        boolean noTimeout = config == null || config.getTimeout() <= 0;
        realm.close();
        if (noTimeout) {
            DialogUtils.showSimpleOkButtonDialog(getActivity(), "Attention",
                    "You must set a timeout for the kiosque mode in the server setting", null);
        } else {
            // Posts the start request with the server id and survey id instead of starting kiosk
            // mode here, leaving it to whatever subscriber handles OnStartKiosqueModeEvent.
            EventBus.getDefault().post(new OnStartKiosqueModeEvent(event.getSurveyObj().getServerId(),
                    event.getSurveyObj().getSurvey_id().intValue()
            ));
        }
    }

    public void onEvent(OnRefreshResourcesEvent event) {
        // Both refresh events run a task on the thread pool executor so it can run alongside other
        // AsyncTasks; each passes no completion callback.
        new ForceRefreshTask(getActivity(), ServerSettingsSharedInstance.RefreshType.RefreshTypeResources, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getSurvey());
    }

    public void onEvent(OnRefreshSurveyEvent event) {
        new ForceRefreshTask(getActivity(), ServerSettingsSharedInstance.RefreshType.RefreshTypeSurveyDefinition, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getSurvey());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu and inflater are kept in fields; no items are inflated here.
        this.menu = menu;
        this.menuInflater = inflater;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    ////////////////////////////////////////////////
    ///////////////   Functions   //////////////////
    ////////////////////////////////////////////////

    public void loadWebViewFromHTML(final long surveyId, final long serverId, boolean newInterview) {
        final Bundle bundle = new Bundle();
        bundle.putLong("survey_id", surveyId);
        bundle.putLong("server_id", serverId);
        bundle.putBoolean("new_interview", newInterview);

        // Despite its name, true here means the resources already match, so the web view opens at
        // once; false leads to the three-way dialog below.
        boolean needResources = ServerSettingsSharedInstance.sharedInstance().downloadedResourcesEqualToSurveyDefinition(getActivity(), serverId, surveyId);

        if (needResources) {
            BratenixFragmentManager.displayWebView((MainActivity) getActivity(), bundle);
        } else {
            (new MaterialDialog.Builder(getActivity()))
                    .title(R.string.warning)
                    .content(R.string.warning_missing_resources)
                    .positiveText(R.string.warning_action_get_resources)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                             SQLiteDatabase db = BratenixApplication.getDatabase();
                             DaoMaster daoMaster = new DaoMaster(db);
                             DaoSession mDaoSession = daoMaster.newSession();
                             SurveyObjDao surveyObjDao = mDaoSession.getSurveyObjDao();
                             // Looks the survey up again by server id and survey id so the refresh
                             // task receives a database entity; unique returns a single match or
                             // null.
                             SurveyObj surveyObj = surveyObjDao.queryBuilder().where(
                                     SurveyObjDao.Properties.ServerId.eq(serverId),
                                     SurveyObjDao.Properties.Survey_id.eq(surveyId)).unique();
                             // After a successful resource refresh the same bundle is used to open
                             // the web view; on an error the task shows a dialog and the web view
                             // is not opened.
                             new ForceRefreshTask(getActivity(), ServerSettingsSharedInstance.RefreshType.RefreshTypeResources, new Runnable() {
                                 @Override
                                 public void run() {
                                     BratenixFragmentManager.displayWebView((MainActivity) getActivity(), bundle);
                                 }
                             }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, surveyObj);
                        }
                    })
                    .negativeText(R.string.warning_action_proceed_anyway)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Proceed anyway opens the web view with the current, mismatched
                            // resources, while the neutral Cancel button does nothing.
                            BratenixFragmentManager.displayWebView((MainActivity) getActivity(), bundle);
                        }
                    })
                    .neutralText(R.string.cancel)
                    .build()
                    .show();

        }
    }

    /**
     * Passes survey id and server id under the same keys as loadWebViewFromHTML, without the
     * new-interview flag.
     */
    public void loadModifyInterviewFromSurveyId(long surveyId, long serverId) {
        Bundle args = new Bundle();
        args.putLong("survey_id", surveyId);
        args.putLong("server_id", serverId);
        BratenixFragmentManager.displayModifyInterview((MainActivity) getActivity(), args);
    }

    public void loadQuotasFromSurveyId(long surveyId, long serverId) {
        Bundle args = new Bundle();
        args.putLong("survey_id", surveyId);
        args.putLong("server_id", serverId);
        BratenixFragmentManager.displayQuotas((MainActivity) getActivity(), args);
    }

    @Override
    public int getTitle() {
        return R.string.surveys;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean showSyncButton() {
        return true;
    }

    /**
     * Static nested task holding the context only through a WeakReference, so a running refresh
     * does not keep the fragment reachable; the callers pass the hosting activity as that context.
     */
    private static class ForceRefreshTask extends AsyncTask<SurveyObj, Integer, BratenixApiError> {

        private WeakReference<Context> mContext;
        private MaterialDialog progressDialog;
        private ServerSettingsSharedInstance.RefreshType mRefreshType;
        private Runnable mOnEndRunnable;

        public ForceRefreshTask(Context context, ServerSettingsSharedInstance.RefreshType refreshType, Runnable onEnd) {
            mContext = new WeakReference<>(context);
            mRefreshType = refreshType;
            mOnEndRunnable = onEnd;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is determinate, starting with a maximum of 100, only for
            // survey-definition refreshes; resource refreshes show an indeterminate dialog. It
            // cannot be dismissed by the user, so it stays until onPostExecute.
            progressDialog = (new MaterialDialog.Builder(mContext.get()))
                    .progress(mRefreshType == ServerSettingsSharedInstance.RefreshType.RefreshTypeSurveyDefinition, 100, false)
                    .cancelable(false)
                    .content(mRefreshType == ServerSettingsSharedInstance.RefreshType.RefreshTypeSurveyDefinition ? R.string.refreshing_survey : R.string.refreshing_resources)
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.show();
        }

        @Override
        protected BratenixApiError doInBackground(SurveyObj... params) {
            // Only the first survey argument is refreshed; progress reported by the listener on
            // the background thread is forwarded through publishProgress to the UI thread.
            return ServerSettingsSharedInstance.sharedInstance().forceRefresh(mContext.get(),
                    params[0],
                    mRefreshType, new ServerSettingsSharedInstance.OnProgressChangeListener() {
                        @Override
                        public void onProgressChanged(int progress, int max) {
                            publishProgress(progress, max);
                        }
                    });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values arrive as progress then max; the maximum is set first so that progress is
            // applied against the current range.
            progressDialog.setMaxProgress(values[1]);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(BratenixApiError result) {
            progressDialog.dismiss();

            // A null result means the refresh succeeded and triggers the optional completion
            // runnable; any other result is shown as an error dialog built from its title and
            // message.
            if (result == null) {
                if (mOnEndRunnable != null) {
                    mOnEndRunnable.run();
                }
            } else {
                DialogUtils.showSimpleOkButtonDialog(mContext.get(), result.getTitle(), BratenixApiError.getErrorMessage(result), null);
            }

        }
    }

}

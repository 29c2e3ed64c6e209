/*
 * Lists the saved server connections and lets the user add, edit or remove them. onCreate opens a
 * writable database through DevOpenHelper and onDetach closes it. A Realm instance is opened in
 * onStart and closed in onStop, the same span as the EventBus registration, so the event handlers
 * can use both. Removing a connection deletes its Server row, its SurveyObj rows and the matching
 * Realm ServerConfig, reloads the list, and posts OnRequestUpdateEvent so other registered screens
 * reload.
 */
package com.bratenix.android.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.SurveyObjDao;
import com.bratenix.android.activity.MainActivity;
import com.bratenix.android.adapter.ServerListAdapter;
import com.bratenix.android.event.OnEditConnectionEvent;
import com.bratenix.android.event.OnRemoveConnectionEvent;
import com.bratenix.android.event.OnRequestUpdateEvent;
import com.bratenix.android.manager.BratenixFragmentManager;
import com.bratenix.android.realm.ServerConfig;
import com.bratenix.android.utils.Constants;
import com.bratenix.android.utils.DialogUtils;
import com.bratenix.android.view.FooterListSettingsView;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.util.ArrayList;

public class SettingsListFragment extends BaseFragment {

    /**
     * Opened in onCreate and closed in onDetach; every DAO session here is built on db.
     */
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private Realm realm;
    /**
     * Shared by the adapter and the item click listener; reassigned after a removal so click
     * indices line up with the rebuilt adapter.
     */
    ArrayList<Server> servers;
    ImageView mFab;

    ListView connexionListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        helper = new DaoMaster.DevOpenHelper(getActivity(), Constants.DB_NAME, null);
        db = helper.getWritableDatabase();
    }

    /**
     * Editing goes through the same screen as tapping a row, with the event's server passed along.
     */
    public void onEvent(final OnEditConnectionEvent event) {
        BratenixFragmentManager.displayEditConnection((MainActivity) getActivity(), event.getServer());
    }

    public void onEvent(final OnRemoveConnectionEvent event) {
        DialogUtils.showYesNoDialog(
                getActivity(), "Warning",
                String.format("Remove the '%s' connection?", event.getServer().getName()),
                "REMOVE", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DaoSession daoSession = new DaoMaster(db).newSession();
                        ServerDao serverDao = daoSession.getServerDao();
                        serverDao.delete(event.getServer());
                        SurveyObjDao surveyObjDao = daoSession.getSurveyObjDao();
                        // Survey rows are found by the removed server's id and deleted in one
                        // transaction.
                        surveyObjDao.deleteInTx(surveyObjDao.queryBuilder().where(SurveyObjDao.Properties.ServerId.eq(event.getServer().getId())).list());
                        servers = (ArrayList<Server>) serverDao.loadAll();
                        // The list is reloaded from the database and a new adapter set, instead of
                        // removing the single entry in place.
                        refreshListView(servers);

                        EventBus.getDefault().post(new OnRequestUpdateEvent());

                        // The Realm config is keyed by serverId and may never have been created,
                        // hence the null check; Realm writes must sit between beginTransaction and
                        // commitTransaction.
                        ServerConfig serverToDelete = realm.where(ServerConfig.class).equalTo("serverId", event.getServer().getId()).findFirst();
                        if (serverToDelete != null) {
                            realm.beginTransaction();
                            serverToDelete.deleteFromRealm();
                            realm.commitTransaction();
                        }
                    }
                },
                "CANCEL", null,
                R.color.red);
    }

    private void refreshListView(ArrayList<Server> servers) {
        if (connexionListView != null) {
            connexionListView.setAdapter(new ServerListAdapter(getActivity(), servers));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        realm.close();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_list_fragment, container, false);
        v.setClickable(true); // eat touches
        this.connexionListView = v.findViewById(R.id.list_connections);
        mFab = v.findViewById(R.id.fab);

        // Inflated with the list as parent only for layout params, not attached; addHeaderView
        // adds it above the rows.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_list_settings, connexionListView, false);
        connexionListView.addHeaderView(header);

        FooterListSettingsView footer = new FooterListSettingsView(getActivity());
        connexionListView.addFooterView(footer);

        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        ServerDao serverDao = daoSession.getServerDao();
        servers = (ArrayList<Server>) serverDao.loadAll();
        connexionListView.setAdapter(new ServerListAdapter(getActivity(), servers));
        connexionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows too. With one header, position 1 gives index 0, the
                // first server; the header at position 0 gives -1 and a footer tap gives
                // servers.size(), and the range check ignores both.
                int index = position - connexionListView.getHeaderViewsCount();
                if (index >= 0 && index < servers.size()) {
                    BratenixFragmentManager.displayEditConnection((MainActivity) getActivity(), servers.get(index));
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button passes null instead of a Server, unlike the edit paths, which
                // pass an existing one.
                BratenixFragmentManager.displayEditConnection((MainActivity) getActivity(), null);
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        // Closed here rather than in onStop because onCreateView may run again after onStop while
        // the fragment stays attached.
        db.close();
        super.onDetach();
    }

    @Override
    public int getTitle() {
        return R.string.settings;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean showSyncButton() {
        return true;
    }

}

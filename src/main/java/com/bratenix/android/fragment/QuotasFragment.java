/*
 * Shows the quota vectors of one survey on one server. onCreate finds the Server row for
 * server_id, wraps it in CFaceServer, reads the survey through QuestionnaireImport and builds the
 * adapter from the survey's quota vector strings. onCreateView then adds a fixed-height header and
 * attaches that adapter. Because the adapter is built only in onCreate, the list reflects the
 * survey as it was when the fragment was created.
 */
package com.bratenix.android.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.R;
import com.bratenix.android.Server;
import com.bratenix.android.ServerDao;
import com.bratenix.android.adapter.QuotasListAdapter;
import com.bratenix.android.misc.QuestionnaireImport;
import com.bratenix.android.modelsCpp.CFaceServer;
import com.bratenix.android.modelsCpp.CSurvey;
import com.bratenix.android.utils.Utils;

public class QuotasFragment extends BaseFragment {

    private ListView listView;
    private long lSurveyID, lServerID;

    private QuotasListAdapter adapter;
    private Server selectedServer;
    private CFaceServer pServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids come from the arguments and are kept in fields so onCreateView can show the
        // survey name later.
        lSurveyID = getArguments().getLong("survey_id");
        lServerID = getArguments().getLong("server_id");
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        ServerDao serverDao = session.getServerDao();
        selectedServer = serverDao.queryBuilder().where(ServerDao.Properties.Id.eq(lServerID)).unique();
        pServer = new CFaceServer(selectedServer);

        // Get the survey from the server
        CSurvey pSurvey = pServer.getAdrSurvey(lSurveyID);
        // read the survey before querying its quota vectors
        QuestionnaireImport questionnaireImport = new QuestionnaireImport();
        questionnaireImport.readSurvey(pServer, lSurveyID);
        String[] pQuotaVectors = pSurvey.GetAllQuotaVectors();

        // Created before any view exists and reused by every onCreateView call, for example when
        // the fragment's view is rebuilt from the back stack.
        adapter = new QuotasListAdapter(getActivity(), pQuotaVectors);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quotas_fragment, container, false);

        TextView tvProjectName = v.findViewById(R.id.tv_survey_name);
        tvProjectName.setText(Utils.getSurveyNameFromId(lServerID, lSurveyID).toUpperCase());
        listView = v.findViewById(R.id.list_quotas);
        // The container is passed only so the header's layout attributes resolve; false keeps it
        // from being attached to the container.
        LayoutInflater headerInflater = LayoutInflater.from(container.getContext());
        View headerView = headerInflater.inflate(R.layout.header_quotas, container, false);
        int height = getResources().getDimensionPixelSize(R.dimen.quotas_height);
        // A ListView header needs AbsListView.LayoutParams, so the inflated params are replaced,
        // with the height fixed by the quotas_height dimension.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public int getTitle() {
        return R.string.view_quotas;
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

/*
 * Deletes, on a background thread, every ResourceObj row whose IsUsed flag is false, together with
 * the file at its path. It opens a new DAO session on the application database and queries the
 * unused rows. For each row it removes the file first and then the row.
 */
package com.bratenix.android.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bratenix.android.BratenixApplication;
import com.bratenix.android.DaoMaster;
import com.bratenix.android.DaoSession;
import com.bratenix.android.ResourceObj;
import com.bratenix.android.ResourceObjDao;

import java.io.File;
import java.util.ArrayList;

public class PurgeUnusedResourceTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = BratenixApplication.getDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        ResourceObjDao resourceObjDao = daoSession.getResourceObjDao();
        ArrayList<ResourceObj> unusedResources = (ArrayList<ResourceObj>) resourceObjDao.queryBuilder()
                .where(ResourceObjDao.Properties.IsUsed.eq(false))
                .list();

        if (unusedResources != null) {
            for (int i = 0; i < unusedResources.size(); i++) {
                ResourceObj res = unusedResources.get(i);
                String filePath = res.getPath();
                File resFile = new File(filePath);
                // The row is deleted whatever this call returns, so a missing file does not keep
                // its row in place.
                resFile.delete();
                resourceObjDao.delete(res);
            }
        }

        // The task yields no result; the Void value is always null.
        return null;
    }
}

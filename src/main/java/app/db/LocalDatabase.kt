package app.db

import android.content.Context
import app.coroutine.CoroutineDispatchers
import com.bratenix.data.db.dao.DaoMaster
import com.bratenix.data.db.dao.DaoSession

/** The app's greenDAO database: opened on first use, its session handed to the repositories. */
class LocalDatabase(private val context: Context, private val dispatchers: CoroutineDispatchers) {

    val daoSession: DaoSession by lazy {
        DaoMaster(DaoMaster.DevOpenHelper(context, DB_NAME, null).writableDatabase).newSession()
    }

    private companion object {
        const val DB_NAME = "DB_BRATENIX"
    }
}

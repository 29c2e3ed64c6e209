package app.migration;

import android.content.Context;

import app.coroutine.CoroutineDispatchers;
import app.model.ServerRecord;
import app.model.SurveyRecord;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/**
 * The app's Realm: initialises Realm with its configuration (schema version 3, migrated by
 * ServerConfigMigration) and gives RealmRepositoryImpl its writes and queries over the server
 * records and the sent-interview records. One instance, built by the object graph.
 */
public final class RealmDataBase {

    public static final String REALM_NAME = "app.realm";
    /** ServerConfigMigration's last step leads to version 3. */
    public static final long SCHEMA_VERSION = 3L;

    private final RealmConfiguration configuration;
    /** Kept for the object graph's constructor; the calls here run on the caller's thread. */
    private final CoroutineDispatchers dispatchers;

    public RealmDataBase(Context context, CoroutineDispatchers dispatchers) {
        Realm.init(context);
        configuration = new RealmConfiguration.Builder()
                .name(REALM_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .migration(new ServerConfigMigration())
                .build();
        Realm.setDefaultConfiguration(configuration);
        this.dispatchers = dispatchers;
    }

    /** A write over one model class: the open Realm and a query over that class. */
    public interface Write<T> {
        void run(Realm realm, RealmQuery<T> query);
    }

    /** Runs the block in one write transaction over the server records. */
    public void writeServers(Write<ServerRecord> block) {
        write(ServerRecord.class, block);
    }

    /** Runs the block in one write transaction over the sent-interview records. */
    public void writeSurveys(Write<SurveyRecord> block) {
        write(SurveyRecord.class, block);
    }

    /** A new query over the server records. */
    public RealmQuery<ServerRecord> serverQuery() {
        return Realm.getInstance(configuration).where(ServerRecord.class);
    }

    /** A new query over the sent-interview records. */
    public RealmQuery<SurveyRecord> surveyQuery() {
        return Realm.getInstance(configuration).where(SurveyRecord.class);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    private <T extends RealmObject> void write(Class<T> type, Write<T> block) {
        Realm realm = Realm.getInstance(configuration);
        try {
            realm.executeTransaction(r -> block.run(r, r.where(type)));
        } finally {
            realm.close();
        }
    }
}

/*
 * Upgrades the Realm schema one version step at a time. From version 1 it adds sync and counter
 * fields to ServerConfig and bumps oldVersion to 2, so the version 2 step also runs and creates
 * the InterviewConfig class keyed by interviewId. A database already at version 2 runs only that
 * second step.
 */
package app.migration;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

public class ServerConfigMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if(oldVersion == 1) {
            schema.get("ServerConfig")
                    .addField("syncType", int.class)
                    .addField("timeFrequency", int.class)
                    .addField("interviewFrequency", int.class)
                    .addField("lastSync", long.class)
                    .addField("interviewCounter", int.class);
            oldVersion++;
        }

        if (oldVersion == 2) {
            schema.create("InterviewConfig")
                .addField("interviewId", long.class, FieldAttribute.PRIMARY_KEY)
                .addField("seed", int.class)
                .addField("serverId", long.class)
                .addField("surveyId", long.class)
                .addField("lastRevisionIncplSynced", Date.class);
        }
    }
}

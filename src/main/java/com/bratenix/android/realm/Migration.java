/*
 * Upgrades the Realm schema one version at a time: from version 1 it adds sync-scheduling fields
 * to ServerConfig, and from version 2 it creates the InterviewConfig table.
 */
package com.bratenix.android.realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Date;

public class Migration implements RealmMigration
{
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion)
    {
        RealmSchema schema = realm.getSchema();

        // Each step upgrades the schema by one version and increments oldVersion

        if (oldVersion == 1)
        {
            schema.get("ServerConfig")
                    .addField("syncType", int.class)
                    .addField("timeFrequency", int.class)
                    .addField("interviewFrequency", int.class)
                    .addField("lastSync", long.class)
                    .addField("interviewCounter", int.class);

            // Bumping the local version lets the next block run in the same call, so a version-1
            // database receives both steps.
            oldVersion++;
        }

        if (oldVersion == 2) {
            // Field names and types here must match InterviewConfig, including interviewId as the
            // primary key.
            schema.create("InterviewConfig")
                    .addField("interviewId", long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("seed", int.class)
                    .addField("serverId", long.class)
                    .addField("surveyId", long.class)
                    .addField("lastRevisionIncplSynced", Date.class);
        }
    }
}

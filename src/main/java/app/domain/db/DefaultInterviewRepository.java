/*
 * Implements the SDK's persistence handler by forwarding every call to one of three stores: the
 * database for interviews and surveys, the realm repository for server configuration, password and
 * timeout flag, and the settings repository for resource folder names and descriptions. Each
 * method takes a Kotlin continuation and returns either the delegate's result or the
 * coroutine-suspended marker, so the delegate resumes the caller when it finishes. The two save
 * methods return Unit when the delegate completes without suspending. None of the methods adds
 * logic beyond choosing the store.
 */
package app.domain.db;

import app.domain.RealmRepository;
import app.repository.Database;
import app.repository.SettingsRepository;
import com.bratenix.sdk.client.DataPersistenceHandler;
import com.bratenix.sdk.core.entities.Interview;
import com.bratenix.sdk.core.entities.ServerConfiguration;
import com.bratenix.sdk.core.entities.Survey;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own beyond the three delegates, so the same instance can serve any number
 * of calls.
 */
public final class DefaultInterviewRepository implements DataPersistenceHandler {

    private final Database dbSource;
    private final RealmRepository realmSource;
    private final SettingsRepository settingsStore;

    public DefaultInterviewRepository(
            Database db,
            RealmRepository realm,
            SettingsRepository settings
    ) {
        // Null arguments are rejected at construction, so every later forwarding call can use the
        // fields without checks.
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(realm, "realm");
        Intrinsics.checkNotNullParameter(settings, "settings");
        dbSource = db;
        realmSource = realm;
        settingsStore = settings;
    }

    @Override
    public Object addOrUpdateInterview(long serverId, long surveyId, String filename, boolean isFinished, long interviewId, Continuation<? super Interview> continuation) {
        // The delegate's return value is passed back unchanged, including the suspended marker,
        // which is what lets this method act as a suspend function.
        return dbSource.addOrUpdateInterview(serverId, surveyId, filename, isFinished, interviewId, continuation);
    }

    @Override
    public Object deleteInterview(long serverId, long surveyId, long interviewId, Continuation<? super Boolean> continuation) {
        return dbSource.deleteInterview(serverId, surveyId, interviewId, continuation);
    }

    @Override
    public Object getInterview(long serverId, long surveyId, String filename, Continuation<? super Interview> continuation) {
        return dbSource.getInterview(serverId, surveyId, filename, continuation);
    }

    @Override
    public Object getInterviews(long serverId, Continuation<? super List<? extends Interview>> continuation) {
        return dbSource.getInterviews(serverId, continuation);
    }

    @Override
    public Object getResFolderName(long serverId, long surveyId, Continuation<? super Long> continuation) {
        // The resource folder name is a long and comes from the settings store, not the database,
        // so it must be saved through saveResFolderName to be read back here.
        return settingsStore.getResFolderName(serverId, surveyId, continuation);
    }

    @Override
    public Object getServer(long serverId, Continuation<? super ServerConfiguration> continuation) {
        // Server configuration, password and timeout flag all come from the realm repository.
        return realmSource.getServer(serverId, continuation);
    }

    @Override
    public Object getServerPassword(long serverId, Continuation<? super String> continuation) {
        return realmSource.getServerPassword(serverId, continuation);
    }

    @Override
    public Object getSurvey(long serverId, long surveyId, Continuation<? super Survey> continuation) {
        return dbSource.getSurvey(serverId, surveyId, continuation);
    }

    @Override
    public Object isServerNoTimeout(long serverId, Continuation<? super Boolean> continuation) {
        return realmSource.isServerNoTimeout(serverId, continuation);
    }

    @Override
    public Object renameInterviewTmpFile(long serverId, long surveyId, long interviewId, boolean isFinished, String filename, Continuation<? super Boolean> continuation) {
        return dbSource.renameInterviewTmpFile(serverId, surveyId, interviewId, isFinished, filename, continuation);
    }

    @Override
    public Object saveBratenixDescription(long serverId, long surveyId, long interviewId, String description, Continuation<? super Unit> continuation) {
        // Any non-suspended result from the delegate is dropped and replaced by Unit, matching the
        // declared Unit result.
        Object obj = settingsStore.saveBratenixDescription(serverId, surveyId, interviewId, description, continuation);
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object saveResFolderName(long serverId, long surveyId, long resFolderName, Continuation<? super Unit> continuation) {
        // Same convention as saveBratenixDescription: pass the suspended marker through, otherwise
        // return Unit.
        Object obj = settingsStore.saveResFolderName(serverId, surveyId, resFolderName, continuation);
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object updateInterview(long serverId, long surveyId, long interviewId, Date lastModified, Continuation<? super Boolean> continuation) {
        // Forwards the new modification date for the interview; the boolean result is whatever the
        // database reports.
        return dbSource.updateInterview(serverId, surveyId, interviewId, lastModified, continuation);
    }
}

/*
 * Singleton factory behind the provider classes that builds each repository on demand: a Database
 * over a LocalDatabase's DAO session and the mappers, a RealmRepository over a RealmDataBase, and
 * a SettingsRepository over SettingsData. Each method runs Kotlin's parameter null checks first,
 * so a null argument throws, naming that parameter, before any repository is constructed, and
 * every call returns a fresh instance.
 */
package app.di;

import app.db.LocalDatabase;
import app.data.DaoRepositoryImpl;
import app.data.RealmRepositoryImpl;
import app.data.SettingsRepositoryImpl;
import app.mapper.InterviewMapper;
import app.mapper.ResourceMapper;
import app.mapper.ServerMapper;
import app.mapper.SurveyMapper;
import app.mapper.UserMapper;
import app.migration.RealmDataBase;
import app.repository.Database;
import app.domain.RealmRepository;
import app.repository.SettingsRepository;
import app.settings.SettingsData;

import kotlin.jvm.internal.Intrinsics;

public final class RepositoryFactory {

    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    private RepositoryFactory() {
    }

    /**
     * Checks run in parameter order, so with several null arguments the exception names the first,
     * e.g. db before realmRepository.
     */
    public Database createInterviewRepository(LocalDatabase db, InterviewMapper interviewDto, ResourceMapper resourceDto, ServerMapper serverDto, UserMapper userDto, SurveyMapper surveyDto, RealmRepository realmRepository){
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(interviewDto, "interviewDto");
        Intrinsics.checkNotNullParameter(resourceDto, "resourceDto");
        Intrinsics.checkNotNullParameter(serverDto, "serverDto");
        Intrinsics.checkNotNullParameter(userDto, "userDto");
        Intrinsics.checkNotNullParameter(surveyDto, "surveyDto");
        Intrinsics.checkNotNullParameter(realmRepository, "realmRepository");
        // The repository receives db.getDaoSession(), not db itself.
        return new DaoRepositoryImpl(db.getDaoSession(), interviewDto, resourceDto, serverDto, userDto, surveyDto, realmRepository);
    }

    public RealmRepository createRealmRepository(RealmDataBase realm) {
        Intrinsics.checkNotNullParameter(realm, "realm");
        return new RealmRepositoryImpl(realm);
    }

    public SettingsRepository createSettingsRepository(SettingsData settingsData) {
        Intrinsics.checkNotNullParameter(settingsData, "settingsData");
        return new SettingsRepositoryImpl(settingsData);
    }

}

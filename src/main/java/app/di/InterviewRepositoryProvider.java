package app.di;

import dagger.internal.Preconditions;
import app.db.LocalDatabase;
import app.mapper.InterviewMapper;
import app.mapper.ResourceMapper;
import app.mapper.ServerMapper;
import app.mapper.SurveyMapper;
import app.mapper.UserMapper;
import app.repository.Database;
import app.domain.RealmRepository;

public final class InterviewRepositoryProvider {

    /**
     * Passes the arguments straight to RepositoryFactory. A new repository is built on each call,
     * then handed through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static Database provideInterviewRepository(
            LocalDatabase db, InterviewMapper interviewDto, ResourceMapper resourceDto, ServerMapper serverDto,
            UserMapper userDto, SurveyMapper surveyDto, RealmRepository realmRepository) {
        return Preconditions.checkNotNullFromProvides(
                RepositoryFactory.INSTANCE.createInterviewRepository(
                        db, interviewDto, resourceDto, serverDto, userDto, surveyDto, realmRepository
                )
        );
    }

}

package app.di;

import app.db.LocalDatabase;
import app.mapper.InterviewMapper;
import app.mapper.ResourceMapper;
import app.mapper.ServerMapper;
import app.mapper.SurveyMapper;
import app.mapper.UserMapper;
import app.repository.Database;
import app.repository.RealmRepository;

public final class InterviewRepositoryProvider implements w7.a_2 {

    /**
     * Passes the arguments straight to RepositoryFactory. A new repository is built on each call,
     * then handed through o7.d_2.d before it is returned.
     */
    public static Database provideInterviewRepository(
            LocalDatabase db, InterviewMapper interviewDto, ResourceMapper resourceDto, ServerMapper serverDto,
            UserMapper userDto, SurveyMapper surveyDto, RealmRepository realmRepository) {
        return o7.d_2.d(
                RepositoryFactory.INSTANCE.createInterviewRepository(
                        db, interviewDto, resourceDto, serverDto, userDto, surveyDto, realmRepository
                )
        );
    }

}

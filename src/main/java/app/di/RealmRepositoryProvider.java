package app.di;

import app.migration.RealmHolder;
import app.repository.RealmRepository;

public final class RealmRepositoryProvider implements w7.a_2 {
    /**
     * Builds a new RealmRepository each call, returned through o7.d_2.d.
     */
    public static RealmRepository provideRealmRepository(RealmHolder realmHolder){
        return o7.d_2.d(
                RepositoryFactory.INSTANCE.createRealmRepository(realmHolder)
        );
    }

}

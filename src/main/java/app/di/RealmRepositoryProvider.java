/*
 * Supplies the RealmRepository binding by passing the RealmDataBase to RepositoryFactory, whose
 * check reports a null argument under the name realm, not realmHolder.
 */
package app.di;

import dagger.internal.Preconditions;
import app.migration.RealmDataBase;
import app.domain.RealmRepository;

public final class RealmRepositoryProvider {
    /**
     * Builds a new RealmRepository each call, returned through Preconditions.checkNotNullFromProvides.
     */
    public static RealmRepository provideRealmRepository(RealmDataBase realmHolder){
        return Preconditions.checkNotNullFromProvides(
                RepositoryFactory.INSTANCE.createRealmRepository(realmHolder)
        );
    }

}

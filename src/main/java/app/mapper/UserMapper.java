/*
 * Converts users between the database DAO and the SDK entity, mapping stored users out and
 * building new DAOs from credentials.
 */
package app.mapper;

import com.bratenix.sdk.core.entities.User;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class UserMapper {
    public User mapUser(com.bratenix.data.db.dao.User user) {
        com.bratenix.sdk.core.entities.User entity;
        if (user != null) {
            Long boxedId = user.getId();
            // A null input gives null, but a user whose id is null throws here.
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            Date creationDate = user.getCreationDate();
            String username = user.getUsername();
            String password = user.getPassword();
            entity = new com.bratenix.sdk.core.entities.User(id, creationDate, username, password);
        } else {
            entity = null;
        }

        return entity;
    }

    public final com.bratenix.data.db.dao.User createUser(String username, String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        // Only username and password are set; id and creation date are not assigned here.
        com.bratenix.data.db.dao.User user = new com.bratenix.data.db.dao.User();
        user.setUsername(username);
        user.setPassword(password);
        return user;
    }
}

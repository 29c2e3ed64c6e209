/*
 * Maps server DAOs to SDK Server entities and builds new server DAOs. The nested user is mapped
 * through the UserMapper given to the constructor, so a mapped server carries its user entity
 * alongside the raw userId. mapServers applies mapServer per element, keeping order and throwing
 * when an element is null.
 */
package app.mapper;

import com.bratenix.data.db.dao.Server;
import com.bratenix.sdk.core.entities.User;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ServerMapper {
    /**
     * Shared by every mapServer call; set once at construction and never replaced.
     */
    private final UserMapper userMapper;

    public ServerMapper(UserMapper userDto) {
        Intrinsics.checkNotNullParameter(userDto, "userDto");

        userMapper = userDto;
    }

    public final List<com.bratenix.sdk.core.entities.Server> mapServers(List<com.bratenix.data.db.dao.Server> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList<com.bratenix.sdk.core.entities.Server> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

        com.bratenix.sdk.core.entities.Server entity;
        for (com.bratenix.data.db.dao.Server it : list) {
            entity = this.mapServer(it);
            Intrinsics.checkNotNull(entity);
            mapped.add(entity);
        }

        return mapped;
    }

    public final com.bratenix.sdk.core.entities.Server mapServer(com.bratenix.data.db.dao.Server server) {
        com.bratenix.sdk.core.entities.Server entity;
        if (server != null) {
            Long boxedId = server.getId();
            // A null id throws here rather than failing on unboxing.
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            Date creationDate = server.getCreationDate();
            // Automatic login, encrypted port and the version parts are boxed and passed through
            // as they are, so nulls survive into the entity; port and userId are primitives.
            Boolean automaticLogin = server.getAutomaticLogin();
            Integer encryptedPort = server.getEncryptedPort();
            String ipAddress = server.getIpAddress();
            String name = server.getName();
            int port = server.getPort();
            long userId = server.getUserId();
            // mapUser returns null when the server has no user, so the entity's user may be null.
            User user = userMapper.mapUser(server.getUser());
            Integer versionMajor = server.getVersionMajor();
            Integer versionMinor = server.getVersionMinor();
            Integer versionRevision = server.getVersionRevision();
            Integer versionBuild = server.getVersionBuild();
            // The user goes last in the constructor, after the four version parts, though it is
            // read before them.
            entity = new com.bratenix.sdk.core.entities.Server(id, creationDate, automaticLogin, encryptedPort, ipAddress, name, port, userId, versionMajor, versionMinor, versionRevision, versionBuild, user);
        } else {
            entity = null;
        }

        return entity;
    }

    public final com.bratenix.data.db.dao.Server createServer(String name, String ipAddress, int port, Date creationDate, boolean automaticLogin, int encryptedPort, com.bratenix.data.db.dao.User user) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(creationDate, "creationDate");
        Intrinsics.checkNotNullParameter(user, "user");
        com.bratenix.data.db.dao.Server server = new com.bratenix.data.db.dao.Server();
        server.setName(name);
        // A null address leaves the DAO's own value untouched instead of writing null.
        if (ipAddress != null) {
            server.setIpAddress(ipAddress);
        }

        server.setPort(port);
        server.setCreationDate(creationDate);
        server.setAutomaticLogin(automaticLogin);
        server.setEncryptedPort(encryptedPort);
        // Only the user object is set; userId is not assigned directly here.
        server.setUser(user);
        return server;
    }

}

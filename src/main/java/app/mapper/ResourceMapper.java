/*
 * Maps resource DAOs to SDK Resource entities, one at a time through mapResource or a whole list
 * through mapResources, which keeps order and throws on a null element.
 */
package app.mapper;

import com.bratenix.data.db.dao.ResourceObj;
import com.bratenix.sdk.core.entities.Resource;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ResourceMapper {
    public List<Resource> mapResources(List<com.bratenix.data.db.dao.ResourceObj> list ) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList<Resource> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

        Resource entity;
        for (com.bratenix.data.db.dao.ResourceObj it : list) {
            entity = this.mapResource(it);
            Intrinsics.checkNotNull(entity);
            mapped.add(entity);
        }

        return mapped;
    }

    public final Resource mapResource(com.bratenix.data.db.dao.ResourceObj resourceObj) {
        Resource entity;
        if (resourceObj != null) {
            Long boxedId = resourceObj.getId();
            // Throws when the DAO id is null instead of unboxing it.
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            long checksum = resourceObj.getChecksum();
            boolean used = resourceObj.isUsed();
            String name = resourceObj.getName();
            String path = resourceObj.getPath();
            long res_id = resourceObj.getRes_id();
            long serverId = resourceObj.getServerId();
            long surveyId = resourceObj.getSurveyId();
            // The constructor takes serverId and surveyId before res_id, an order unlike the reads
            // above; swapping these long arguments would compile but misplace values.
            entity = new Resource(id, checksum, used, name, path, serverId, surveyId, res_id);
        } else {
            entity = null;
        }

        return entity;
    }

}

/*
 * Maps survey DAOs to SDK Survey entities, pulling in the survey's resources and its server
 * through the ResourceMapper and ServerMapper given at construction, which in turn maps the
 * server's user. mapSurvey leaves the interview count null, while mapSurveyWithQuota fills it from
 * a caller-supplied int; apart from that the two bodies are identical, so a field added to one
 * must be added to the other. mapSurveys maps a list in order through mapSurvey.
 */
package app.mapper;

import com.bratenix.data.db.dao.ResourceObj;
import com.bratenix.data.db.dao.SurveyObj;
import com.bratenix.sdk.core.entities.Resource;
import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.core.entities.Survey;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SurveyMapper {
    private final ResourceMapper resourceMapper;
    private final ServerMapper serverMapper;

    public SurveyMapper(ResourceMapper resourceDto, ServerMapper serverDto) {
        Intrinsics.checkNotNullParameter(resourceDto, "resourceDto");
        Intrinsics.checkNotNullParameter(serverDto, "serverDto");

        resourceMapper = resourceDto;
        serverMapper = serverDto;
    }

    /**
     * A null element makes mapSurvey return null, and the check below throws.
     */
    public final List<Survey> mapSurveys(List<com.bratenix.data.db.dao.SurveyObj> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList<Survey> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

        Survey entity;
        for (com.bratenix.data.db.dao.SurveyObj it : list) {
            entity = this.mapSurvey(it);
            Intrinsics.checkNotNull(entity);
            mapped.add(entity);
        }

        return mapped;
    }

    public final Survey mapSurvey(com.bratenix.data.db.dao.SurveyObj surveyObj) {
        Survey entity;
        if (surveyObj != null) {
            // A null resource list becomes an empty immutable list rather than null.
            List<ResourceObj> list =  surveyObj.getResources();
            List<Resource> resources;
            if (list == null) {
                resources = Collections.emptyList();
            } else {
                // The list is copied with toList before mapping, and mapResources throws if any
                // resource in it is null.
                resources = this.resourceMapper.mapResources(CollectionsKt.toList(list));
            }
            Long boxedId = surveyObj.getId();
            // A null id throws here.
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            Date creationDate = surveyObj.getCreationDate();
            String name = surveyObj.getName();
            String quotas = surveyObj.getQuotas();
            long serverId = surveyObj.getServerId();
            int survey_id = surveyObj.getSurvey_id();
            // A missing server maps to null, since mapServer returns null for null input.
            Server server = serverMapper.mapServer(surveyObj.getServer());
            // No interview count is given on this path. mapSurveyWithQuota supplies one.
            entity = new Survey(id, creationDate, name, quotas, serverId, survey_id, resources, server, null);
        } else {
            entity = null;
        }

        return entity;
    }

    /**
     * This is the same mapping as mapSurvey, but it attaches interviewCount. Because it comes from a
     * primitive, it is never null here.
     */
    public final Survey mapSurveyWithQuota(com.bratenix.data.db.dao.SurveyObj surveyObj, int interviewCount) {
        Survey entity;
        if (surveyObj != null) {
            List<ResourceObj> list =  surveyObj.getResources();
            List<Resource> resources;
            if (list == null) {
                resources = Collections.emptyList();
            } else {
                // Same handling as in mapSurvey: the list is copied, then mapped, throwing on a
                // null resource.
                resources = this.resourceMapper.mapResources(CollectionsKt.toList(list));
            }

            Long boxedId = surveyObj.getId();
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            Date creationDate = surveyObj.getCreationDate();
            String name = surveyObj.getName();
            String quotas = surveyObj.getQuotas();
            long serverId = surveyObj.getServerId();
            int survey_id = surveyObj.getSurvey_id();
            Server server = serverMapper.mapServer(surveyObj.getServer());
            // interviewCount is autoboxed to Integer for the last constructor argument; for
            // example 7 arrives as Integer 7 rather than null.
            entity = new Survey(id, creationDate, name, quotas, serverId, survey_id, resources, server, interviewCount);
        } else {
            entity = null;
        }

        return entity;
    }

}

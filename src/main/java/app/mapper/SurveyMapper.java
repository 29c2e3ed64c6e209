package app.mapper;

import com.bratenix.data.db.dao.ResourceObj;
import com.bratenix.data.db.dao.SurveyObj;
import com.bratenix.sdk.core.entities.Resource;
import com.bratenix.sdk.core.entities.Server;
import com.bratenix.sdk.core.entities.Survey;

import j8.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import y7.j_2;

/**
 * Builds surveys with their resources and server by delegating to the two injected mappers.
 */
public final class SurveyMapper {
    private final ResourceMapper resourceMapper;
    private final ServerMapper serverMapper;

    public SurveyMapper(ResourceMapper resourceDto, ServerMapper serverDto) {
        k_2.f(resourceDto, "resourceDto");
        k_2.f(serverDto, "serverDto");

        resourceMapper = resourceDto;
        serverMapper = serverDto;
    }

    /**
     * A null element maps to null here.
     */
    public final List<Survey> mapSurveys(List<com.bratenix.data.db.dao.SurveyObj> list) {
        k_2.f(list, "list");
        ArrayList<Survey> mapped = new ArrayList<>(j_2.n(list, 10));

        Survey entity;
        for (com.bratenix.data.db.dao.SurveyObj it : list) {
            entity = this.mapSurvey(it);
            k_2.c(entity);
            mapped.add(entity);
        }

        return mapped;
    }

    /**
     * Returns null for a null surveyObj.
     */
    public final Survey mapSurvey(com.bratenix.data.db.dao.SurveyObj surveyObj) {
        Survey entity;
        if (surveyObj != null) {
            List<ResourceObj> list =  surveyObj.getResources();
            List<Resource> resources;
            // A missing resource list becomes an immutable empty list, so the entity never
            // receives null resources.
            if (list == null) {
                resources = Collections.emptyList();
            } else {
                resources = this.resourceMapper.mapResources(j_2.N(list));
            }
            Long boxedId = surveyObj.getId();
            k_2.c(boxedId);
            long id = boxedId;
            Date creationDate = surveyObj.getCreationDate();
            String name = surveyObj.getName();
            String quotas = surveyObj.getQuotas();
            long serverId = surveyObj.getServerId();
            int survey_id = surveyObj.getSurvey_id();
            // A survey without a server yields an entity whose server is null.
            Server server = serverMapper.mapServer(surveyObj.getServer());
            // No quota id is given on this path. mapSurveyWithQuota supplies one.
            entity = new Survey(id, creationDate, name, quotas, serverId, survey_id, resources, server, (Integer)null, 256, null);
        } else {
            entity = null;
        }

        return entity;
    }

    /**
     * This is the same mapping as mapSurvey, but it attaches quotaId. Because it comes from a
     * primitive, it is never null here.
     */
    public final Survey mapSurveyWithQuota(com.bratenix.data.db.dao.SurveyObj surveyObj, int quotaId) {
        Survey entity;
        if (surveyObj != null) {
            List<ResourceObj> list =  surveyObj.getResources();
            List<Resource> resources;
            if (list == null) {
                // This is an immutable empty list, so callers cannot add resources to it.
                resources = Collections.emptyList();
            } else {
                resources = this.resourceMapper.mapResources(j_2.N(list));
            }

            Long boxedId = surveyObj.getId();
            k_2.c(boxedId);
            long id = boxedId;
            Date creationDate = surveyObj.getCreationDate();
            String name = surveyObj.getName();
            String quotas = surveyObj.getQuotas();
            long serverId = surveyObj.getServerId();
            int survey_id = surveyObj.getSurvey_id();
            Server server = serverMapper.mapServer(surveyObj.getServer());
            Integer boxedQuotaId = quotaId;
            entity = new Survey(id, creationDate, name, quotas, serverId, survey_id, resources, server, boxedQuotaId);
        } else {
            entity = null;
        }

        return entity;
    }

}

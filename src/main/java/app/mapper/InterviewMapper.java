/*
 * Converts interview records between the database DAO type and the SDK entity type of the same
 * simple name, so both are written fully qualified. mapInterviews maps a list element by element
 * through mapInterview, and createInterview builds a new DAO from loose values.
 */
package app.mapper;

import com.bratenix.data.db.dao.Interview;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class InterviewMapper {

    /**
     * The result is an ArrayList sized to the input, and element order is kept. A null element
     * makes mapInterview return null, so the check below throws instead of adding null.
     */
    public final List<com.bratenix.sdk.core.entities.Interview> mapInterviews(List<com.bratenix.data.db.dao.Interview> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList<com.bratenix.sdk.core.entities.Interview> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

        for (com.bratenix.data.db.dao.Interview it : list) {
            com.bratenix.sdk.core.entities.Interview entity = this.mapInterview(it);
            Intrinsics.checkNotNull(entity);
            mapped.add(entity);
        }

        return mapped;
    }

    public final com.bratenix.sdk.core.entities.Interview mapInterview(com.bratenix.data.db.dao.Interview interview) {
        com.bratenix.sdk.core.entities.Interview entity;
        if (interview != null) {
            Long boxedId = interview.getId();
            // A DAO whose id is still null cannot be mapped; this check throws rather than
            // unboxing null.
            Intrinsics.checkNotNull(boxedId);
            long id = boxedId;
            Date creationDate = interview.getCreationDate();
            boolean finished = interview.isFinished();
            boolean synchronized_ = interview.isSynchronized();
            int seed = interview.getSeed();
            long serverId = interview.getServerId();
            String filename = interview.getFilename();
            long surveyId = interview.getSurveyId();
            Date last_modified = interview.getLast_modified();
            entity = new com.bratenix.sdk.core.entities.Interview(id, creationDate, finished, synchronized_, seed, serverId, filename, surveyId, last_modified);
        } else {
            entity = null;
        }

        return entity;
    }

    public final com.bratenix.data.db.dao.Interview createInterview(long serverId, long surveyId, String filename, boolean finished, long seed, boolean synchronized_, Date last_modified) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        com.bratenix.data.db.dao.Interview interview = new com.bratenix.data.db.dao.Interview();
        interview.setFinished(finished);
        interview.setSynchronized(synchronized_);
        interview.setLast_modified(last_modified);
        // The seed arrives as a long but is stored as an int by a narrowing cast, so only the low
        // 32 bits survive: 4294967297 becomes 1. Id and creation date are not set here.
        interview.setSeed((int)seed);
        interview.setSurveyId(surveyId);
        interview.setServerId(serverId);
        interview.setFilename(filename);
        return interview;
    }
}

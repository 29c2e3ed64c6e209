/*
 * Events that survey and interview rows post on the EventBus. Each subclass holds the Survey or
 * Interview it acts on, set once in its constructor. No subclass carries a type field, so
 * subscribers tell the actions apart by class.
 */
package app.events;

import app.eventbus.Event;
import com.bratenix.sdk.core.entities.Interview;
import com.bratenix.sdk.core.entities.Survey;

/** Actions on a survey or an interview row (row taps and the more-actions menu). */
public abstract class ActionEvent implements Event {

    /**
     * Because the constructor is private, the nine nested classes below are the only possible
     * subclasses.
     */
    private ActionEvent() {}

    /**
     * None of these classes overrides equals, so two events for the same survey are different
     * objects. The constructor does not check for null, so a null survey reaches subscribers as
     * null.
     */
    public static final class SurveySelectedEvent extends ActionEvent {
        private final Survey survey;
        public SurveySelectedEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class SurveyInterviewEvent extends ActionEvent {
        private final Survey survey;
        public SurveyInterviewEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class ViewQuotasEvent extends ActionEvent {
        private final Survey survey;
        public ViewQuotasEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class KiosqueEvent extends ActionEvent {
        private final Survey survey;
        public KiosqueEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class RemoveSurveyEvent extends ActionEvent {
        private final Survey survey;
        public RemoveSurveyEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class RefreshResourcesEvent extends ActionEvent {
        private final Survey survey;
        public RefreshResourcesEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    public static final class RefreshSurveyEvent extends ActionEvent {
        private final Survey survey;
        public RefreshSurveyEvent(Survey survey) { this.survey = survey; }
        public final Survey getSurvey() { return survey; }
    }

    /**
     * The two interview events carry an Interview in place of a Survey. Otherwise they are built
     * the same way.
     */
    public static final class InterviewSelectedEvent extends ActionEvent {
        private final Interview interview;
        public InterviewSelectedEvent(Interview interview) { this.interview = interview; }
        public final Interview getInterview() { return interview; }
    }

    public static final class RemoveInterviewEvent extends ActionEvent {
        private final Interview interview;
        public RemoveInterviewEvent(Interview interview) { this.interview = interview; }
        public final Interview getInterview() { return interview; }
    }
}

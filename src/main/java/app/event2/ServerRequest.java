/*
 * Defines the requests sent to the server, each with a fixed name string, a data object and a flag
 * handed up to TrackableEvent. Requests that take arguments (a server count, a survey name, or a
 * login user and URL) are value classes whose equals, hashCode and toString use only those
 * arguments. Requests without arguments are singletons reached through INSTANCE. Subclasses go
 * through the masked constructor, which can clear the data or the flag before reaching the private
 * one, so the same data object is held both here and in TrackableEvent.
 */
package app.event2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kinds of requests sent to the server, each a {@link TrackableEvent}
 * whose data is usually a JSON object.
 */
public abstract class ServerRequest extends TrackableEvent {

    /**
     * Holds the same reference that is passed up as TrackableEvent's data, so getJson and getData
     * return one object.
     */
    private final Object json;

    private ServerRequest(String name, Object json, boolean flag) {
        super(name, json, flag, null);
        this.json = json;
    }

    // Bit 2 of mask resets the data to null, bit 4 resets the flag to false.
    public ServerRequest(String name, Object data, boolean flag, int mask, DefaultConstructorMarker marker) {
        // The trailing null selects the four-argument marker overload below, not this one.
        // Example: mask 6 with data X and flag true passes null and false on; mask 4 keeps X and
        // passes false.
        this(name, (mask & 2) != 0 ? null : data, (mask & 4) != 0 ? false : flag, null);
    }

    public ServerRequest(String name, Object data, boolean flag, DefaultConstructorMarker marker) {
        this(name, data, flag);
    }

    /**
     * Call this only on requests whose data is a JSONObject or null. The singletons return null
     * and the refresh and login requests return their built object, but on
     * SetPeopleServersDisplayed the Integer data makes the cast throw ClassCastException.
     */
    public final JSONObject getJson() {
        return (JSONObject) json;
    }

    /**
     * The {"survey_name": ...} data of the refresh requests, built before super() (Java 17 allows
     * no statement ahead of it).
     */
    private static JSONObject surveyNameJson(String surveyName) throws JSONException {
        // A null survey name fails here, before any JSON is built or super() runs, so the
        // subclasses' hashCode can call surveyName.hashCode() without a null check.
        Intrinsics.checkNotNullParameter(surveyName, "surveyName");
        JSONObject object = new JSONObject();
        object.put("survey_name", surveyName);
        return object;
    }

    public static final class SetPeopleServersDisplayed extends ServerRequest {
        private final int serversNr;

        public SetPeopleServersDisplayed(int serversNr) {
            // This is the only request that passes flag true, and the only one whose data is a
            // boxed Integer rather than JSON. It uses the marker constructor directly, so no mask
            // clears the flag.
            super("nb_servers", Integer.valueOf(serversNr), true, null);
            this.serversNr = serversNr;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ServerRequest.SetPeopleServersDisplayed)) {
                return false;
            }
            ServerRequest.SetPeopleServersDisplayed other = (ServerRequest.SetPeopleServersDisplayed) o;
            return serversNr == other.serversNr;
        }

        @Override
        public int hashCode() {
            // The int itself is the hash, so equal counts give equal hashes as equals requires.
            return serversNr;
        }

        @Override
        public String toString() {
            return "SetPeopleServersDisplayed(servers_nr=" + serversNr + ")";
        }
    }

    public static final class RefreshSurveyDefinition extends ServerRequest {
        private final String surveyName;

        public RefreshSurveyDefinition(String surveyName) throws JSONException {
            // Mask 4 forces the flag to false, which is already the value passed. The JSON data is
            // kept because bit 2 is clear.
            super("refresh_survey_definition", surveyNameJson(surveyName), false, 4, null);
            this.surveyName = surveyName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ServerRequest.RefreshSurveyDefinition)) {
                return false;
            }
            ServerRequest.RefreshSurveyDefinition other = (ServerRequest.RefreshSurveyDefinition) o;
            // Only surveyName is compared. The request name is a constant of this class, so the
            // instanceof check already covers it.
            if (!Intrinsics.areEqual(surveyName, other.surveyName)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return surveyName.hashCode();
        }

        @Override
        public String toString() {
            return "RefreshSurveyDefinition(surveyName=" + surveyName + ")";
        }
    }

    public static final class ServerLogin extends ServerRequest {
        private final String userName;
        private final String serverUrl;

        public ServerLogin(String userName, String serverUrl) throws JSONException {
            // loginJson runs as a super() argument, so both strings are null-checked before the
            // object exists.
            super("server_login", loginJson(userName, serverUrl), false, 4, null);
            this.userName = userName;
            this.serverUrl = serverUrl;
        }

        /** The login data, built before super() (Java 17 allows no statement ahead of it). */
        private static JSONObject loginJson(String userName, String serverUrl) throws JSONException {
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(serverUrl, "serverUrl");
            JSONObject object = new JSONObject();
            object.put("server_user_name", userName);
            object.put("server_url", serverUrl);
            return object;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ServerRequest.ServerLogin)) {
                return false;
            }
            ServerRequest.ServerLogin other = (ServerRequest.ServerLogin) o;
            if (!Intrinsics.areEqual(userName, other.userName)) {
                return false;
            }
            if (!Intrinsics.areEqual(serverUrl, other.serverUrl)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Multiplying by 31 makes the hash depend on field order. Both fields were checked by
            // checkNotNullParameter, so neither hashCode call sees null.
            return userName.hashCode() * 31 + serverUrl.hashCode();
        }

        @Override
        public String toString() {
            return "ServerLogin(userName=" + userName + ", serverUrl=" + serverUrl + ")";
        }
    }

    public static final class InterviewDeleted extends ServerRequest {
        /**
         * Built once when the class initialises, and the constructor is private. Identity equality
         * inherited from Object is therefore enough for these argument-free requests.
         */
        public static final ServerRequest.InterviewDeleted INSTANCE = new ServerRequest.InterviewDeleted();

        private InterviewDeleted() {
            // Mask 6 sets both bits, so data is null and flag is false whatever is passed. The
            // same holds for KioskMode, ModifyInterview, SurveyDeleted and ViewQuotas.
            super("interview_deleted", null, false, 6, null);
        }
    }

    public static final class KioskMode extends ServerRequest {
        public static final ServerRequest.KioskMode INSTANCE = new ServerRequest.KioskMode();

        private KioskMode() {
            super("kiosk_mode", null, false, 6, null);
        }
    }

    public static final class ModifyInterview extends ServerRequest {
        public static final ServerRequest.ModifyInterview INSTANCE = new ServerRequest.ModifyInterview();

        private ModifyInterview() {
            super("modify_interview", null, false, 6, null);
        }
    }

    public static final class SurveyDeleted extends ServerRequest {
        public static final ServerRequest.SurveyDeleted INSTANCE = new ServerRequest.SurveyDeleted();

        private SurveyDeleted() {
            super("survey_deleted", null, false, 6, null);
        }
    }

    public static final class ViewQuotas extends ServerRequest {
        public static final ServerRequest.ViewQuotas INSTANCE = new ServerRequest.ViewQuotas();

        private ViewQuotas() {
            super("view_quotas", null, false, 6, null);
        }
    }

    public static final class RefreshResources extends ServerRequest {
        private final String surveyName;

        public RefreshResources(String surveyName) throws JSONException {
            // Builds the same survey_name JSON as RefreshSurveyDefinition; only the request name
            // differs. Because equals checks the exact class, the two never compare equal for one
            // survey.
            super("refresh_resources", surveyNameJson(surveyName), false, 4, null);
            this.surveyName = surveyName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ServerRequest.RefreshResources)) {
                return false;
            }
            ServerRequest.RefreshResources other = (ServerRequest.RefreshResources) o;
            if (!Intrinsics.areEqual(surveyName, other.surveyName)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return surveyName.hashCode();
        }

        @Override
        public String toString() {
            return "RefreshResources(surveyName=" + surveyName + ")";
        }
    }
}

/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * CRunSurvey: renders a screen as a plain HTML page and reads what its form posts back.
 *
 * <p>Each page holds {@code <form method="get" action="ACTION_URL">} with the question's field(s)
 * (named after the question), a hidden {@code Pos} and two submit buttons {@code Action=Next} /
 * {@code Action=Previous}. Media questions add a link {@code admsg_capture?Pos=<pos>}.
 *
 * <p>{@link #readDataFromPost} answers {action code, parameter} as SurveyEngineImpl reads them:
 * 4 = show the HTML in the parameter, 5 = interview at its end, 6 = out of quota,
 * 2 = run the script in the parameter, 7/8/9 = capture photo/sound/video (parameter: the media
 * record), 0 = nothing to do.
 */
public final class Pages {
    public static final String ACT_NONE = "0";
    public static final String ACT_SCRIPT = "2";
    public static final String ACT_PAGE = "4";
    public static final String ACT_END = "5";
    public static final String ACT_OUT_OF_QUOTA = "6";

    /** Script run on the identity page: submits its form (the identity URL). */
    public static final String IDENTITY_SCRIPT = "document.forms[0].submit();";

    private static volatile String actionUrl = "http://engine-stand-in.invalid/";

    private Pages() {
    }

    /** The URL the pages' forms submit to (set once from the program's URL form; see the shadows). */
    public static void setActionUrl(String url) {
        if (url != null && !url.isEmpty()) {
            actionUrl = url;
        }
    }

    public static String actionUrl() {
        return actionUrl;
    }

    // ---- reading a post ---------------------------------------------------------------------

    public static String[] readDataFromPost(int activePosition, Interview interview, Params params) {
        String action = params.get(Params.ACTION).trim();
        String lower = action.toLowerCase(java.util.Locale.ROOT);
        if (lower.endsWith("findidentity")) {
            // The identity page's refresh: let its form post the identity (handleIdentityUrl).
            return result(ACT_SCRIPT, IDENTITY_SCRIPT);
        }
        if (interview == null) {
            return result(ACT_NONE, "");
        }
        if (lower.equals("capture")) {
            Question q = interview.questionnaire().question((int) Xml.parseLong(params.get("Pos"), -1L));
            if (q == null || !q.isMedia()) {
                return result(ACT_NONE, "");
            }
            return result(String.valueOf(q.captureAction()), Interview.captureRecord(q));
        }
        if (lower.equals("previous")) {
            if (isStale(interview, params)) {
                return result(ACT_PAGE, render(interview, interview.advanceToScreen(), null));
            }
            interview.moveBack(1);
            return result(ACT_PAGE, render(interview, interview.advanceToScreen(), null));
        }
        if (!lower.equals("next")) {
            return result(ACT_NONE, "");
        }
        if (interview.screenCount() == 0) {
            interview.moveToEnd();
            return result(ACT_END, "");
        }
        if (isStale(interview, params)) {
            // A page of another screen (e.g. resent): show the current screen again.
            return result(ACT_PAGE, render(interview, interview.advanceToScreen(), null));
        }
        Question q = interview.advanceToScreen();
        String error = readAnswer(interview, q, params);
        if (error != null) {
            return result(ACT_PAGE, render(interview, q, error));
        }
        Survey quotaSurvey = interview.quotaSurvey();
        if (quotaSurvey != null && q.takesAnswer()
                && quotaSurvey.fullQuota(q, interview.answersByName()) != null) {
            return result(ACT_OUT_OF_QUOTA, "");
        }
        if (q.pos >= interview.screenCount()) {
            interview.moveToEnd();
            return result(ACT_END, "");
        }
        interview.moveTo(q.pos + 1);
        return result(ACT_PAGE, render(interview, interview.advanceToScreen(), null));
    }

    private static boolean isStale(Interview interview, Params params) {
        if (!params.has("Pos")) {
            return false;
        }
        long posted = Xml.parseLong(params.get("Pos"), -1L);
        return posted != Math.max(1, Math.min(interview.position(), interview.screenCount()));
    }

    /** Stores the posted answer of q; returns an error line for the page, or null when accepted. */
    static String readAnswer(Interview interview, Question q, Params params) {
        if (!q.takesAnswer()) {
            return null;
        }
        if (q.isMedia()) {
            Interview.Answer a = interview.answer(q.pos);
            if (q.required && (a == null || a.isEmpty())) {
                return "Please capture the " + q.type + " first.";
            }
            return null;
        }
        String value;
        if (Question.MULTIPLE.equals(q.type)) {
            Set<String> chosen = new HashSet<>();
            for (String v : params.getAll(q.name)) {
                for (String part : v.split(";")) {
                    if (!part.trim().isEmpty()) {
                        chosen.add(part.trim());
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Question.Response r : q.responses) {
                if (chosen.remove(r.value)) {
                    if (sb.length() > 0) {
                        sb.append(';');
                    }
                    sb.append(r.value);
                }
            }
            if (!chosen.isEmpty()) {
                return "Unknown choice: " + String.join(", ", chosen);
            }
            value = sb.toString();
        } else {
            value = params.get(q.name).trim();
            if (!value.isEmpty() && Question.SINGLE.equals(q.type) && q.response(value) == null) {
                return "Unknown choice: " + value;
            }
            if (!value.isEmpty() && Question.NUMBER.equals(q.type)) {
                long n;
                try {
                    n = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    return "Please enter a whole number.";
                }
                if ((q.min != null && n < q.min) || (q.max != null && n > q.max)) {
                    return "Please enter a number" + (q.min != null ? " from " + q.min : "")
                            + (q.max != null ? " to " + q.max : "") + ".";
                }
                value = String.valueOf(n);
            }
        }
        if (value.isEmpty() && q.required) {
            return "An answer is required.";
        }
        interview.setAnswer(q, value);
        return null;
    }

    private static String[] result(String code, String parameter) {
        return new String[]{code, parameter == null ? "" : parameter};
    }

    // ---- rendering --------------------------------------------------------------------------

    /** The page of screen q (null: an empty page whose Next ends the interview). */
    public static String render(Interview interview, Question q, String error) {
        Questionnaire questionnaire = interview.questionnaire();
        int count = questionnaire.screenCount();
        StringBuilder sb = new StringBuilder(2048);
        sb.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n")
                .append("<title>").append(h(questionnaire.name())).append("</title>\n")
                .append("<style>body{font-family:sans-serif;margin:16px}.error{color:#b00020}"
                        + ".progress{color:#666}label.choice{display:block;margin:8px 0}"
                        + "button{margin:16px 8px 0 0;padding:8px 16px}</style>\n")
                .append("</head>\n<body>\n");
        sb.append("<form id=\"screen\" method=\"get\" action=\"").append(h(actionUrl)).append("\">\n");
        int pos = q == null ? Math.max(0, interview.position()) : q.pos;
        sb.append("<input type=\"hidden\" name=\"Pos\" value=\"").append(pos).append("\">\n");
        sb.append("<p class=\"progress\">").append(pos).append(" / ").append(count).append("</p>\n");
        if (error != null) {
            sb.append("<p class=\"error\" id=\"error\">").append(h(error)).append("</p>\n");
        }
        if (q != null) {
            renderQuestion(sb, interview, q);
        }
        if (pos > 1) {
            sb.append("<button type=\"submit\" name=\"Action\" value=\"Previous\" id=\"previous\">Previous</button>\n");
        }
        sb.append("<button type=\"submit\" name=\"Action\" value=\"Next\" id=\"next\">Next</button>\n");
        sb.append("</form>\n</body>\n</html>\n");
        return sb.toString();
    }

    private static void renderQuestion(StringBuilder sb, Interview interview, Question q) {
        Questionnaire questionnaire = interview.questionnaire();
        Interview.Answer answer = interview.answer(q.pos);
        String current = answer == null || answer.type >= 0 ? "" : answer.value;
        sb.append("<div class=\"question\" id=\"").append(h(q.name)).append("\" data-type=\"")
                .append(h(q.type)).append("\">\n");
        sb.append("<p class=\"text\">").append(h(q.text)).append("</p>\n");
        if (q.resource != null && !q.resource.isEmpty()) {
            String src = h(questionnaire.resourceSrc(q.resource));
            MediaResource r = questionnaire.resource(q.resource);
            int type = r == null ? 1 : r.type;
            if (type == 1) {
                sb.append("<p><img src=\"").append(src).append("\" alt=\"\" style=\"max-width:100%\"></p>\n");
            } else if (type == 2) {
                sb.append("<p><audio controls src=\"").append(src).append("\"></audio></p>\n");
            } else if (type == 3) {
                sb.append("<p><video controls src=\"").append(src).append("\" style=\"max-width:100%\"></video></p>\n");
            } else {
                sb.append("<p><a href=\"").append(src).append("\">").append(h(q.resource)).append("</a></p>\n");
            }
        }
        switch (q.type) {
            case Question.SINGLE:
                for (Question.Response r : q.responses) {
                    sb.append("<label class=\"choice\"><input type=\"radio\" name=\"").append(h(q.name))
                            .append("\" value=\"").append(h(r.value)).append('"')
                            .append(r.value.equals(current) ? " checked" : "").append("> ")
                            .append(h(r.label)).append("</label>\n");
                }
                break;
            case Question.MULTIPLE:
                Set<String> chosen = new HashSet<>(Arrays.asList(current.split(";")));
                for (Question.Response r : q.responses) {
                    sb.append("<label class=\"choice\"><input type=\"checkbox\" name=\"").append(h(q.name))
                            .append("\" value=\"").append(h(r.value)).append('"')
                            .append(chosen.contains(r.value) ? " checked" : "").append("> ")
                            .append(h(r.label)).append("</label>\n");
                }
                break;
            case Question.NUMBER:
                sb.append("<input type=\"number\" name=\"").append(h(q.name)).append("\" value=\"")
                        .append(h(current)).append('"');
                if (q.min != null) {
                    sb.append(" min=\"").append(q.min).append('"');
                }
                if (q.max != null) {
                    sb.append(" max=\"").append(q.max).append('"');
                }
                sb.append(">\n");
                break;
            case Question.OPEN:
                sb.append("<textarea name=\"").append(h(q.name)).append("\" rows=\"4\" style=\"width:100%\">")
                        .append(h(current)).append("</textarea>\n");
                break;
            case Question.INFO:
                break;
            default: // photo, sound, video
                String label = Question.PHOTO.equals(q.type) ? "Take a photo"
                        : Question.SOUND.equals(q.type) ? "Record a sound" : "Record a video";
                sb.append("<p><a id=\"capture\" href=\"admsg_capture?Pos=").append(q.pos).append("\">")
                        .append(label).append("</a></p>\n");
                boolean captured = answer != null && !answer.isEmpty();
                sb.append("<p class=\"captured\">").append(captured ? "Captured." : "Nothing captured yet.")
                        .append("</p>\n");
        }
        sb.append("</div>\n");
    }

    /** HTML-escapes text. */
    static String h(String text) {
        return Xml.escape(text);
    }

    /** Answers by question name, for tests and descriptions. */
    public static Map<String, String> answers(Interview interview) {
        return interview.answersByName();
    }
}

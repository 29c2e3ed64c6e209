/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

/** One quota of a survey definition (Quota Id Name Question Response Target). */
public final class Quota {
    public final long id;
    public final String name;
    /** Question Name, or null: every completed interview counts. */
    public final String question;
    public final String response;
    public final long target;

    public Quota(long id, String name, String question, String response, long target) {
        this.id = id;
        this.name = name;
        this.question = question;
        this.response = response;
        this.target = target;
    }

    /** Whether an interview with these answers (question name -> value) counts for this quota. */
    public boolean matches(java.util.Map<String, String> answers) {
        if (question == null || question.isEmpty()) {
            return true;
        }
        String value = answers.get(question);
        if (value == null) {
            return false;
        }
        if (response == null || response.isEmpty()) {
            return !value.isEmpty();
        }
        for (String part : value.split(";")) {
            if (part.equals(response)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * a Robolectric shadow that answers the wrapper's native methods with the plain logic in
 * stubs.engine. Registered in src/test/resources/robolectric.properties (shadows=...,
 * instrumentedPackages=com.bratenix.sdk.cpp). See stubs/shadows/README.md.
 */
package stubs.shadows;

import stubs.engine.Pages;

/**
 * Sets the URL the stand-in's pages submit to: the URL form SurveyEngineImpl.handleUrl
 * intercepts, "http://" + the program's tag + "ext.html/". The tag is taken from the program's
 * own constant (QuestionnaireImport.WEB_PARAM_IDENTITY = tag + "identity"), so the stand-in does
 * not spell it. The system property stubs.engine.actionUrl overrides it.
 */
public final class ActionUrl {
    private static volatile boolean installed;

    private ActionUrl() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        String url = System.getProperty("stubs.engine.actionUrl");
        if (url == null || url.isEmpty()) {
            url = fromProgram();
        }
        if (url == null) {
            System.err.println("survey engine stand-in: could not read the program's page URL form;"
                    + " set -Dstubs.engine.actionUrl=http://<tag>ext.html/");
            return;
        }
        Pages.setActionUrl(url);
    }

    static String fromProgram() {
        try {
            Class<?> c = Class.forName("com.bratenix.sdk.core.misc.QuestionnaireImport", false,
                    ActionUrl.class.getClassLoader());
            String identity = (String) c.getField("WEB_PARAM_IDENTITY").get(null);
            String suffix = "identity";
            if (identity == null || !identity.endsWith(suffix) || identity.length() == suffix.length()) {
                return null;
            }
            return "http://" + identity.substring(0, identity.length() - suffix.length()) + "ext.html/";
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            return null;
        }
    }
}

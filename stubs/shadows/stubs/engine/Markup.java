/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import org.w3c.dom.Document;

/** CMarkup: an XML document held as text, parsed with the JDK's DOM when read. */
public final class Markup {
    private String text = "";
    private Document document;

    /** Keeps the text when it is well-formed XML; returns false (and keeps the old one) otherwise. */
    public synchronized boolean setDoc(String xml) {
        Document parsed = Xml.parse(xml);
        if (parsed == null) {
            return false;
        }
        text = xml;
        document = parsed;
        return true;
    }

    public synchronized String getDoc() {
        return text;
    }

    /** The parsed document, or null when nothing valid was set. */
    public synchronized Document document() {
        if (document == null && !text.isEmpty()) {
            document = Xml.parse(text);
        }
        return document;
    }

    /** Used by the engine when it writes a document (e.g. an interview) into this markup. */
    public synchronized void write(String xml) {
        text = xml == null ? "" : xml;
        document = null;
    }
}

/*
 * Two steps are used in order: fetch or open the XML, then read tag values from its Items. Every
 * failure before parsing comes back as null instead of an exception.
 */
package com.velretor.islamiclectures;

import android.os.StrictMode;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the lecture lists: fetches a list's XML and parses it, or parses the saved copy.
 */
public class XMLParser {

    /**
     * Returns the body at url, or null when it can't be fetched. The tabs call it on the UI
     * thread, which a phone allows only once the thread policy permits it.
     */
    public String getXmlFromUrl(String url) {
        // Sets the policy for the calling thread, so the network read below can run on the UI
        // thread where the tabs call it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream one token. An empty body makes next throw,
            // which also ends in null.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses xml, or returns null when it isn't a document.
     */
    public Document getDomElement(String xml) {
        try {
            // A null xml from a failed fetch makes StringReader throw, so a failed fetch also
            // yields a null document.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of item's first child element named str.
     */
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants in document order; a missing tag makes
        // item(0) null and this line throw.
        return item.getElementsByTagName(str).item(0).getTextContent();
    }

    /**
     * Parses a saved list, or returns null when it can't be read as one.
     */
    public Document getDOMElementSDCardFile(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            return null;
        }
    }
}

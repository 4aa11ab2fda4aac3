package com.calbedor.ahmanifestparser.content;

import android.content.IntentFilter;
import android.os.PatternMatcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An intent filter read from a plugin's manifest, as the manifest writes it: the android:
 * attributes of its action, category and data tags.
 */
public class PluginIntentFilter extends IntentFilter {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Reads from the intent-filter start tag the parser is on up to its end tag.
     */
    @Override
    public void readFromXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("action".equals(tag)) {
                String name = attr(parser, "name");
                if (name != null) {
                    addAction(name);
                }
            } else if ("category".equals(tag)) {
                String name = attr(parser, "name");
                if (name != null) {
                    addCategory(name);
                }
            } else if ("data".equals(tag)) {
                readData(parser);
            }
        }
    }

    private void readData(XmlPullParser parser) {
        String scheme = attr(parser, "scheme");
        if (scheme != null) {
            addDataScheme(scheme);
        }
        String host = attr(parser, "host");
        if (host != null) {
            addDataAuthority(host, attr(parser, "port"));
        }
        String path = attr(parser, "path");
        if (path != null) {
            addDataPath(path, PatternMatcher.PATTERN_LITERAL);
        }
        String prefix = attr(parser, "pathPrefix");
        if (prefix != null) {
            addDataPath(prefix, PatternMatcher.PATTERN_PREFIX);
        }
        String pattern = attr(parser, "pathPattern");
        if (pattern != null) {
            addDataPath(pattern, PatternMatcher.PATTERN_SIMPLE_GLOB);
        }
        String mimeType = attr(parser, "mimeType");
        if (mimeType != null) {
            try {
                addDataType(mimeType);
            } catch (MalformedMimeTypeException ignored) {
            }
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(ANDROID_NS, name);
        return value != null ? value : parser.getAttributeValue(null, name);
    }
}

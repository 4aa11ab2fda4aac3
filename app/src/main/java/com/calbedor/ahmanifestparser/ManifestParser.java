/*
 * Reads the binary AndroidManifest.xml out of an APK file and builds an ApkModel of its
 * activities. load opens the APK as a zip, feeds the manifest entry to AXmlResourceParser and
 * walks the event stream. The manifest tag yields the package name, and the application tag hands
 * the same parser to parseApplication. Each activity tag then passes through parseComponentData,
 * parseActivityEntity and parseIntentFilters, which all advance that one shared parser. The model,
 * context and package name are instance fields reset by each load, so sharing one instance across
 * concurrent loads would mix their state.
 */
package com.calbedor.ahmanifestparser;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AXmlResourceParser;
import android.util.AttributeSet;

import com.calbedor.ahmanifestparser.content.PluginIntentFilter;
import com.calbedor.ahmanifestparser.content.PluginIntentFilterHelper;
import com.calbedor.ahmanifestparser.entity.ActivityEntity;
import com.calbedor.ahmanifestparser.entity.ApkModel;
import com.calbedor.ahmanifestparser.entity.Component;
import com.calbedor.ahmanifestparser.entity.ServiceEntity;
import com.calbedor.ahmanifestparser.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManifestParser {

    private static final String TAG = "ManifestParser";
    private static final String DEFAULT_XML = "AndroidManifest.xml";
    /**
     * Filled in place during parsing and returned by load, holding whatever was added before any
     * error.
     */
    private ApkModel mApkModel;
    private Context mContext;
    private String mPackageName;

    public ApkModel getApkModel() {
        return mApkModel;
    }

    /**
     * I/O and XML errors are printed and swallowed, so the caller gets a possibly empty or partly
     * filled model instead of an exception; the zip file and parser are closed in every case.
     */
    public ApkModel load(Context context, String apkPath) {
        LogUtils.i(TAG + " load apkPath:" + apkPath);
        mContext = context;
        mApkModel = new ApkModel();
        // Cleared so that a package name from an earlier load is not reused when this manifest
        // lacks one.
        mPackageName = null;

        ZipFile zipFile = null;
        AXmlResourceParser axmlParser = new AXmlResourceParser();
        try {
            zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            axmlParser.open(zipFile.getInputStream(zipFile.getEntry(DEFAULT_XML)));
            parseManifest(axmlParser);
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                axmlParser.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        return mApkModel;
    }

    private void parseManifest(AXmlResourceParser axmlParser) throws IOException, XmlPullParserException {
        int eventType = axmlParser.next();
        // Only the manifest and application start tags are acted on; parseApplication consumes
        // everything up to the application end tag, and this loop then resumes after it.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (axmlParser.getName().equals("manifest")) {
                        for (int i = 0; i < axmlParser.getAttributeCount(); i++) {
                            if (axmlParser.getAttributeName(i).equals("package")) {
                                mPackageName = axmlParser.getAttributeValue(i);
                            }
                        }
                    }
                    if (axmlParser.getName().equals("application")) {
                        // The binary parser is both the event source and the attribute set of the
                        // current tag, so it is passed twice.
                        parseApplication(axmlParser, axmlParser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    axmlParser.close();
                    break;
            }
            eventType = axmlParser.next();
        }
    }

    private boolean parseApplication(XmlPullParser parser, AttributeSet attrs)
            throws IOException, XmlPullParserException {
        if (parser == null || attrs == null || mApkModel == null) {
            return false;
        }

        // This is the depth of the application start tag, normally 2 under manifest. Nested
        // elements such as an activity end at depth 3 or more, so the first END_TAG at depth 2 or
        // less is the application's own end tag and stops the loop.
        int outerDepth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT ||
                    (eventType == XmlPullParser.END_TAG &&
                            parser.getDepth() <= outerDepth)) {
                break;
            }

            String tagName = parser.getName();
            if (tagName.equals("activity")) {
                parseComponentData(parser, attrs, false, Component.ACTIVITY);
            } else if (tagName.equals("receiver")) {
            } else if (tagName.equals("service")) {
            } else if (tagName.equals("provider")) {
            }
        }
        return true;
    }


    private void parseComponentData(XmlPullParser parser
            , AttributeSet attrs
            , boolean isPlugin
            , Component component) throws XmlPullParserException {
        // Falls back to the context's package when the manifest tag had no package attribute.
        String packageName = getPackageName();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("name")) {
                String componentName = attrs.getAttributeValue(i);
                // A leading-dot name is made absolute with the manifest's package name. For
                // example, "com.example" plus ".Main" gives "com.example.Main". Names without a
                // leading dot are kept as written.
                if (componentName.startsWith(".")) {
                    componentName = packageName.concat(componentName);
                }
                switch (component) {
                    case ACTIVITY:
                        // parseActivityEntity moves the shared parser past the activity element
                        // while it collects the intent filters.
                        mApkModel.activities.add(parseActivityEntity(parser, componentName));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Attributes are read while the parser still sits on the activity start tag, which is why this
     * happens before parseIntentFilters advances it.
     */
    private ActivityEntity parseActivityEntity(XmlPullParser parser, String componentName) {
        ActivityEntity entity = new ActivityEntity();
        AttributeSet attrs = (AttributeSet) parser;

        entity.setName(componentName);

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            if (attrName.equals("process")) {
                entity.setProcessName(parser.getAttributeValue(i));
            } else if (attrName.equals("theme")) {
                // The theme is kept as the decimal form of its resource id, or 0 when the value is
                // not a resource reference.
                int resourceId = attrs.getAttributeResourceValue(i, 0);
                entity.setTheme(resourceId + "");
            } else if (attrName.equals("screenOrientation")) {
                // Integer attributes fall back to 0 when the value is not an integer. The raw
                // manifest numbers are stored as strings here and as ints for launchMode and
                // configChanges.
                int screenOrientation = attrs.getAttributeIntValue(i, 0);
                entity.setScreenOrientation(screenOrientation + "");
            } else if (attrName.equals("windowSoftInputMode")) {
                int windowSoftInputMode = attrs.getAttributeIntValue(i, 0);
                entity.setWindowSoftInputMode(windowSoftInputMode + "");
            } else if (attrName.equals("launchMode")) {
                entity.setLaunchMode(attrs.getAttributeIntValue(i, 0));
            } else if (attrName.equals("configChanges")) {
                int configChanges = attrs.getAttributeIntValue(i, 0);
                entity.setConfigChanges(configChanges);
            } else if (attrName.equals("hardwareAccelerated")) {
            } else if (attrName.equals("immersive")) {
                int immersive = attrs.getAttributeIntValue(i, 0);
                entity.setImmersive(immersive + "");
            } else if(attrName.equals("uiOptions")) {
                int uiOptions = attrs.getAttributeIntValue(i, 0);
                entity.setUiOptions(uiOptions + "");
            }
        }

        // <intent-filter>解析
        entity.setIntentFilters(parseIntentFilters(entity, parser, "activity"));
        return entity;
    }

    /**
     * Starts from the current event, the activity start tag, and advances until the parser sits on
     * a tag named parentNodeName, normally the activity's end tag. Each intent-filter start tag
     * met along the way is read into a PluginIntentFilter and converted to an IntentFilter. On a
     * parse error, the filters collected so far are returned.
     */
    private ArrayList<IntentFilter> parseIntentFilters(ServiceEntity entity, XmlPullParser parser, String parentNodeName) {
        ArrayList<IntentFilter> entityIntentFilters = new ArrayList<>();
        try {
            entity.getName();
            int eventType = parser.getEventType();
            do {
                if (eventType == XmlPullParser.START_TAG && "intent-filter".equals(parser.getName())) {
                    PluginIntentFilter intentFilter = new PluginIntentFilter();
                    intentFilter.readFromXml(parser);
                    entityIntentFilters.add(PluginIntentFilterHelper.toIntentFilter(intentFilter));
                }
                eventType = parser.next();
            } while (!parentNodeName.equals(parser.getName()));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entityIntentFilters;
    }

    private String getPackageName() {
        return mPackageName != null ? mPackageName : mContext.getPackageName();
    }
}

/*
 * Builds a PluginModel from a plugin APK, which it reads as a zip. It opens the binary
 * AndroidManifest.xml with AXmlResourceParser and records the file's MD5, its size, whether it has
 * native libraries and its file name. It then walks the manifest to collect the package, the
 * version, application attributes, component class names, dependency meta-data, and exported
 * fragments with their URI schemes. If the optional plain-text assets/AHManifest.xml exists, a
 * standard pull parser reads more fragments and schemes from it. Skin APKs take a lighter path
 * that keeps only the package and version. Fragment parsing shares the static
 * currentFragmentEntity: a fragment tag sets it, later data tags add schemes to it, and the
 * fragment's end tag clears it, so these parses rely on running one at a time.
 */
package com.calbedor.framework.tools.parser;

import android.content.Context;
import android.content.res.AXmlResourceParser;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.FragmentEntity;
import com.calbedor.framework.data.SkinEntity;
import com.calbedor.framework.tools.AbiUtils;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.framework.tools.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApkParser {

    /**
     * DEFAULT_XML is read as compiled binary XML through AXmlResourceParser, while CUSTOM_XML is
     * read as ordinary text XML through XmlPullParserFactory.
     */
    private static final String DEFAULT_XML = "AndroidManifest.xml";
    private static final String CUSTOM_XML = "assets/AHManifest.xml";
    /**
     * These two service class names are never added to disableComponents, even when they are
     * declared as a receiver or service.
     */
    private static final String XMLDISABLECOMPONENT_SSO_ALIPAY_AUTHENTICATION_SERVICE = "blue.stack.openAtlas.android.sso.internal.AlipayAuthenticationService";
    private static final String XMLDISABLECOMPONENT_SSO_AUTHENTICATION_SERVICE = "blue.stack.openAtlas.android.sso.internal.AuthenticationService";

    /**
     * Returns the names of zip entries that start with path and end with suffix, in the zip's
     * enumeration order. It never returns null. Any Throwable raised while enumerating is printed,
     * and the names collected up to that point are returned. Example: path "lib/x/" with suffix
     * ".so" matches "lib/x/liba.so" but not "lib/x/liba.txt".
     */
    private static List<String> getFileList(ZipFile pathZipFile, String path,
                                            String suffix) {
        List<String> list = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = pathZipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                // Names containing "../" are dropped before the prefix test, so an entry whose
                // path climbs out of a directory is never reported even when it starts with the
                // requested prefix.
                if (name.contains("../")) {
                    continue;
                }
                if (!name.startsWith(path) || !name.endsWith(suffix)) {
                    continue;
                }
                list.add(name);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return list;
    }

    ;

    /**
     * True when at least one ".so" entry lies under the directory returned by
     * AbiUtils.getSoLibDir(). The zip must still be open, because the entries are enumerated here.
     */
    public static boolean hasNativeLibs(ZipFile zipFile) {
        List<String> mSoLibList = getFileList(zipFile, AbiUtils.getSoLibDir(), ".so");
        L.w("hasNativeLibs:" + (mSoLibList != null ? "" + mSoLibList.size() : "0"));
        return mSoLibList != null && mSoLibList.size() > 0;
    }

    /**
     * The skin path is parsed first. A null, empty or missing skin path yields an empty set, so
     * the plugin APK is still parsed without skins.
     */
    public static PluginModel parseApk(String apkPath, String skinApks) {
        return parsePluginApk(apkPath, parseSkins(skinApks));
    }

    /**
     * Returns null for an empty or missing path, or when an IOException or XmlPullParserException
     * occurs. The finally block closes the zip and the parser on every path, including after the
     * successful return. The steps are ordered so that everything reading the zip runs before it
     * is closed.
     */
    public static PluginModel parsePluginApk(String apkPath, Set<SkinModel> skins) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return null;
        }

        AXmlResourceParser parser = new AXmlResourceParser();

        ZipFile zipFile = null;
        try {
            File file = new File(apkPath);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            ZipEntry zipEntry = zipFile.getEntry(DEFAULT_XML);
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            parser.open(inputStream);

            PluginModel pluginModel = new PluginModel();
            // Starts at -1; nothing in this class assigns pluginId afterwards.
            pluginModel.pluginId = -1;
            // md5
            pluginModel.apkMD5 = FileUtil.getMD5(apkPath);
            pluginModel.size = file.length();
            // Reuses the already open zipFile, so it must run before the finally block closes it.
            pluginModel.hasSO = hasNativeLibs(zipFile);
            // filename
            pluginModel.fileName = getPluginFilename(apkPath);

            // add skins
            pluginModel.skins.addAll(skins);

            // parse manifest.xml
            parseManifest(parser, pluginModel);

            // parse assets/AHManifest.xml for exported fragments and their schemes
            ZipEntry mCustomXMLEntry = zipFile.getEntry(CUSTOM_XML);
            if (mCustomXMLEntry != null) {
                System.out.println("parse " + CUSTOM_XML);
                InputStream mXMLInputStream = zipFile.getInputStream(mCustomXMLEntry);
                parseCustomMenifest(mXMLInputStream, pluginModel);
            } else {
                System.out.println("---------NO " + CUSTOM_XML);
            }


            L.w("parsePluginApk-->" + apkPath + "; And Result pluginModel-->" + bean2json(pluginModel));
            return pluginModel;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                // The parser is closed even when opening the manifest failed, because it was
                // created before the try block.
                parser.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String bean2json(PluginModel pluginModel) {
        return pluginModel.toString();
    }

    /**
     * Returns the text after the last File.separator, or the whole path when there is none.
     * Example: "/sdcard/plugins/a.apk" has its last '/' at index 15, so start becomes 16 and the
     * result is "a.apk".
     */
    @NonNull
    private static String getPluginFilename(String apkPath) {
        int start = apkPath.lastIndexOf(File.separator);
        if (start >= 0)
            start += 1;
        else
            start = 0;
        return apkPath.substring(start);
    }

    /**
     * Despite the plural name, skinApks is a single APK path. The set holds at most one SkinModel.
     * It is empty for a null, empty or missing path, or when any exception occurs, because the
     * model is added only after its manifest has been parsed without error.
     */
    public static final Set<SkinModel> parseSkins(String skinApks) {
        Set<SkinModel> skins = new HashSet<>();
        if (skinApks == null || skinApks.equals("") || !new File(skinApks).exists()) {
            return skins;
        }

        AXmlResourceParser parser = new AXmlResourceParser();
        ZipFile zipFile = null;
        try {
            SkinModel skinModel = new SkinModel();
            File file = new File(skinApks);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            ZipEntry zipEntry = zipFile.getEntry(DEFAULT_XML);
            parser.open(zipFile.getInputStream(zipEntry));
            // md5
            skinModel.md5 = FileUtil.getMD5(skinApks);
            skinModel.size = file.length();
            skinModel.hasSo = hasNativeLibs(zipFile);
            // filename
            skinModel.fileName = getPluginFilename(skinApks);
            // For a skin, only the manifest element's package and versionCode are read.
            parseManifest(parser, skinModel);

            skins.add(skinModel);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                parser.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return skins;
    }

    /**
     * Walks every parser event up to END_DOCUMENT and acts only on the manifest start tag. The
     * skin variant never looks inside the application element.
     */
    private static void parseManifest(AXmlResourceParser parser, SkinModel skinModel) throws Exception {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT: {
                    break;
                }
                case XmlPullParser.START_TAG: {
                    if (parser.getName().equals("manifest")) {
                        parserManifestAttribute(parser, skinModel);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    break;
                }
                case XmlPullParser.END_DOCUMENT:
                    parser.close();
                    break;
            }

        }
    }

    /**
     * The package attribute is matched case-insensitively, while versionCode must match exactly.
     * The versionCode goes into the skin's version field, with 0 as the default passed to
     * getAttributeIntValue.
     */
    private static void parserManifestAttribute(XmlResourceParser parser, SkinModel pluginModel) {
        if (parser == null || pluginModel == null) {
            return;
        }

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            if (attributeName.equalsIgnoreCase("package")) {
                pluginModel.packageName = parser.getAttributeValue(i);
            }
            if (attributeName.equals("versionCode")) {
                pluginModel.version = parser.getAttributeIntValue(i, 0);
            }

        }
    }

    /**
     * Unlike the skin variant, this one also hands the application start tag to parseApplication.
     * That call consumes events up to the application's end tag, so this loop resumes after it.
     */
    private static void parseManifest(AXmlResourceParser parser, PluginModel pluginModel) throws IOException,
            XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT: {
                    break;
                }
                case XmlPullParser.START_TAG: {
                    if (parser.getName().equals("manifest")) {
                        parserManifestAttribute(parser, pluginModel);
                    }
                    if (parser.getName().equals("application")) {
                        // The parser is passed twice: once as the event source and once as an
                        // AttributeSet, since XmlResourceParser extends AttributeSet. The
                        // attributes read from attrs are therefore always those of the tag the
                        // parser currently stands on.
                        parseApplication(parser, parser, pluginModel);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    break;
                }
                case XmlPullParser.END_DOCUMENT:
                    parser.close();
                    break;
            }

        }
    }

    /**
     * Document order matters here: the manifest tag comes before application, so packageName is
     * already set when parseApplication and parseComponentData use it to expand relative class
     * names.
     */
    private static void parserManifestAttribute(XmlResourceParser parser, PluginModel pluginModel) {
        if (parser == null || pluginModel == null) {
            return;
        }

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attributeName = parser.getAttributeName(i);
            if (attributeName.equalsIgnoreCase("package")) {
                pluginModel.packageName = parser.getAttributeValue(i);
            }
            if (attributeName.equals("versionCode")) {
                pluginModel.versionCode = parser.getAttributeIntValue(i, 0);
            } else if (attributeName.equals("versionName")) {
                pluginModel.versionName = parser.getAttributeValue(i);
            }

        }
    }

    /**
     * Holds the fragment currently open while parsing, shared by parseApplication,
     * createFragmentEntity and parseCustomMenifest. It is null when no exported-fragment is open.
     */
    static FragmentEntity currentFragmentEntity;

    /**
     * First reads the application tag's own attributes. The name is resolved through
     * buildClassName, while icon, label and description are stored as resource ids defaulting to
     * 0. It then handles every descendant start tag until the application's own end tag. It
     * returns false only when an argument is null.
     */
    private static boolean parseApplication(XmlPullParser parser, AttributeSet attrs,
                                            PluginModel pluginModel) throws IOException, XmlPullParserException {
        if (parser == null || attrs == null || pluginModel == null) {
            return false;
        }
        final String packageName = pluginModel.packageName;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);

            if (attributeName.equals("name")) {
                pluginModel.applicationClassName = buildClassName(packageName, attrs.getAttributeValue(i));
            } else if (attributeName.equals("icon")) {
                pluginModel.applicationIcon = attrs.getAttributeResourceValue(i, 0);
            } else if (attributeName.equals("label")) {
                pluginModel.applicationLabel = attrs.getAttributeResourceValue(i, 0);
            } else if (attributeName.equals("description")) {
                pluginModel.applicationDescription = attrs.getAttributeResourceValue(i, 0);
            }
        }

        // Depth bounds the loop. Example: with application at depth 2, an activity start tag at
        // depth 3 is handled, its end tag at depth 3 is skipped because 3 > 2, and the application
        // end tag at depth 2 ends the loop.
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            // Text and end tags are otherwise skipped. The end of an exported-fragment clears the
            // current fragment, so that later data tags, such as those in activity intent filters,
            // are not attached to it.
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                if (type == XmlPullParser.END_TAG && parser.getName().equals("exported-fragment")) {
                    if (currentFragmentEntity != null) {
                        System.out.println("End Fragment --> " + currentFragmentEntity.getClassName());
                        currentFragmentEntity = null;
                    }
                }
                continue;
            }

            String name = parser.getName();
            // Start tags are matched by name at every depth below application, so nested tags such
            // as data inside intent filters also arrive here. activity-alias, uses-library and
            // uses-package are matched and ignored.
            if (name.equals("activity")) {
                parseComponentData(parser, attrs, false, Component.ACTIVITY, pluginModel);
            } else if (name.equals("receiver")) {
                parseComponentData(parser, attrs, true, Component.RECEIVER, pluginModel);
            } else if (name.equals("service")) {
                parseComponentData(parser, attrs, true, Component.SERVICE, pluginModel);
            } else if (name.equals("provider")) {
                parseComponentData(parser, attrs, false, Component.PROVIDER, pluginModel);
            } else if (name.equals("activity-alias")) {

            } else if (parser.getName().equals("meta-data")) {
                parseMetaData(parser, attrs, pluginModel);
            } else if (name.equals("uses-library") || name.equals("uses-package")) {

            } else if (name.equals("exported-fragment")) {
                parseComponentData(parser, attrs, false, Component.FRAGMENT, pluginModel);
            } else if (name.equals("data")) {
                if (currentFragmentEntity != null) {
                    String FragmentScheme = getFragmentScheme(parser, attrs);
                    currentFragmentEntity.getSchemeLists().add(FragmentScheme);
                    System.out.println("add FragmentScheme-->" + FragmentScheme + " for " + currentFragmentEntity.getClassName());
                }
            }
        }
        return true;
    }

    private static String getFragmentScheme(XmlPullParser parser, AttributeSet attrs) {
        String scheme = "";
        String host = "";
        String path = "";
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("scheme")) {
                scheme = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("host")) {
                host = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("path")) {
                path = attrs.getAttributeValue(i);
            }
        }
        return new StringBuilder(scheme).append("://").append(host).append(path).toString();
    }

    /**
     * Reads at most the name and value attributes, stopping once two have been seen. Only a
     * meta-data entry named "dependency" is used: its value is split on commas and each piece is
     * added untrimmed, so "a, b" adds "a" and " b". Entries that use resource instead of value are
     * skipped, because value stays null.
     */
    private static void parseMetaData(XmlPullParser parser, AttributeSet attrs,
                                      PluginModel pluginModel) throws XmlPullParserException, IOException {
        String key = null;
        String value = null;
        int count = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if (attributeName.equals("name")) {
                key = attrs.getAttributeValue(i);
                count++;
            } else if (attributeName.equals("value")) {
                value = attrs.getAttributeValue(i);
                count++;
            }
            if (count >= 2) {
                break;
            }
        }
        if (key != null && value != null && key.equals("dependency")) {
            String[] split = value.split(",");
            for (String partValue : split) {
                pluginModel.dependency.add(partValue);
            }
        }

    }

    /**
     * Resolves a class name against the package. With pkg "com.x": ".App" gives "com.x.App", "App"
     * (no dot) gives "com.x.App", "com.y.App" is kept as it is, and "Com.y.App" returns null
     * because a dotted name must start with a lowercase letter. A null or empty name also returns
     * null. Results are interned.
     */
    private static String buildClassName(String pkg, CharSequence clsSeq) {
        if (clsSeq == null || clsSeq.length() <= 0) {
            System.out.println("Empty class name in package " + pkg);
            return null;
        }
        String cls = clsSeq.toString();
        char c = cls.charAt(0);
        if (c == '.') {
            return (pkg + cls).intern();
        }
        if (cls.indexOf('.') < 0) {
            StringBuilder b = new StringBuilder(pkg);
            b.append('.');
            b.append(cls);
            return b.toString().intern();
        }
        if (c >= 'a' && c <= 'z') {
            return cls.intern();
        }
        System.out.println("Bad class name " + cls + " in package " + pkg);
        return null;
    }

    /**
     * Records the class name of each name attribute under the list that matches mComponent. Only
     * names with a leading dot are expanded with the package, so a bare "Foo" is kept as it is,
     * unlike buildClassName. disableabled is true for receivers and services, which are also added
     * to disableComponents, except for the two excluded names.
     */
    private static void parseComponentData(XmlPullParser parser, AttributeSet attrs,
                                           boolean disableabled, Component mComponent, PluginModel pluginModel) throws XmlPullParserException {
        String packageName = pluginModel.packageName;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attributeName = attrs.getAttributeName(i);
            if (attributeName.equals("name")) {
                String attributeValue = attrs.getAttributeValue(i);
                if (attributeValue.startsWith(".")) {
                    attributeValue = packageName.concat(attributeValue);
                }

                switch (mComponent) {
                    case PROVIDER:
                        pluginModel.providers.add(attributeValue);
                        break;
                    case RECEIVER:
                        pluginModel.receivers.add(attributeValue);
                        break;
                    case ACTIVITY:
                        pluginModel.activities.add(attributeValue);
                        break;
                    case SERVICE:
                        pluginModel.services.add(attributeValue);
                        break;
                    // Creating the entity also makes it the current fragment, so the data tags
                    // that follow are attached to it.
                    case FRAGMENT:
                        pluginModel.fragments.add(createFragmentEntity(attributeValue, ""));
                        break;

                    default:
                        break;
                }

                if (disableabled) {
                    if (!TextUtils.equals(attributeValue, XMLDISABLECOMPONENT_SSO_ALIPAY_AUTHENTICATION_SERVICE)
                            && !TextUtils.equals(attributeValue, XMLDISABLECOMPONENT_SSO_AUTHENTICATION_SERVICE)) {
                        pluginModel.disableComponents.add(attributeValue);
                    }
                }

            }
        }
    }

    /**
     * As a side effect, makes the new entity currentFragmentEntity; it stays current until the
     * fragment's end tag or the end of the custom parse clears it. The scheme argument is not
     * stored.
     */
    private static FragmentEntity createFragmentEntity(String className, String scheme) {
        currentFragmentEntity = new FragmentEntity();
        currentFragmentEntity.setClassName(className);
        return currentFragmentEntity;
    }

    /**
     * Builds one JSON object per skin with the keys fileName, pkgName, version, md5, size and
     * hasSO. A null set gives an empty array. If a put throws, the partly filled object is still
     * appended.
     */
    public static final JSONArray skinJsonArray(Set<SkinModel> skins) {
        JSONArray jsonArray = new JSONArray();
        if (skins != null) {
            for (SkinModel skinModel : skins) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fileName", skinModel.fileName);
                    jsonObject.put("pkgName", skinModel.packageName);
                    jsonObject.put("version", skinModel.version);
                    jsonObject.put("md5", skinModel.md5);
                    jsonObject.put("size", skinModel.size);
                    jsonObject.put("hasSO", skinModel.hasSo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Keeps the entities whose package name starts with myPkgName. This is a plain prefix test, so
     * "com.a" matches both "com.a.skin" and "com.ab". The list follows the set's iteration order.
     */
    public static final List<SkinEntity> getSkinEntities(String myPkgName, Set<SkinEntity> skins) {
        List<SkinEntity> list = new ArrayList<>();
        for (SkinEntity entity : skins) {
            if (entity != null && entity.getPackageName() != null && entity.getPackageName().startsWith(myPkgName)) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Returns false for a null or empty list, when pdata does not exist yet, when the backup
     * cannot be created, or when the swap fails. The new content is written to pdata_backup, then
     * pdata is deleted and the backup renamed into its place. If the rename fails after the
     * delete, no pdata file remains. On any exception the backup is deleted.
     */
    public static final boolean appendToPdata(Context context, List<PluginModel> pluginModelList) {
        if (pluginModelList == null || pluginModelList.isEmpty()) {
            return false;
        }
        File baseDir = PluginsInfo.getInstance().getPdataDir();
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File pdata = new File(baseDir, "pdata");
        File pdata_backup = new File(baseDir, "pdata_backup");
        if (pdata.exists()) {
            try {
                List<ApkEntity> pluginList = getPluginList(context);
                for (PluginModel model : pluginModelList) {
                    pluginList.add(model.toApkEntity());
                }
                if (!pdata_backup.exists()) {
                    if (!pdata_backup.createNewFile()) {
                        return false;
                    }
                }
                String jsonString = "";
                FileUtil.writeStringToFile(pdata_backup, jsonString);
                L.d(jsonString);

                // The delete must succeed before the rename is tried; && stops at the first false,
                // leaving the backup in place.
                if (pdata.delete() && pdata_backup.renameTo(pdata)) {
                    L.i("rename pdata succeed!");
                    return true;
                } else {
                    L.e("rename pdata failed!");
                    return false;
                }
            } catch (IOException e) {
                pdata_backup.delete();
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                pdata_backup.delete();
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Follows the same backup-then-rename swap as appendToPdata and returns false when pdata does
     * not exist. If no entry has pkgName, the file is still rewritten and the result can be true.
     */
    public static final boolean removeFromPdata(Context context, String pkgName) {
        File baseDir = PluginsInfo.getInstance().getPdataDir();
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File pdata = new File(baseDir, "pdata");
        File pdata_backup = new File(baseDir, "pdata_backup");
        if (pdata.exists()) {
            try {
                List<ApkEntity> pluginList = getPluginList(context);
                for (ApkEntity model : pluginList) {
                    if (model.getPackageName().equals(pkgName)) {
                        // Breaking right after the removal stops the for-each loop before it
                        // iterates over the list it has just changed, which would otherwise throw
                        // ConcurrentModificationException on the next step.
                        pluginList.remove(model);
                        break;
                    }
                }
                if (!pdata_backup.exists()) {
                    if (!pdata_backup.createNewFile()) {
                        return false;
                    }
                }
                String jsonString = "";
                FileUtil.writeStringToFile(pdata_backup, jsonString);
                L.d(jsonString);

                if (pdata.delete() && pdata_backup.renameTo(pdata)) {
                    L.i("rename pdata succeed!");
                    return true;
                } else {
                    L.e("rename pdata failed!");
                    return false;
                }
            } catch (IOException e) {
                pdata_backup.delete();
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                pdata_backup.delete();
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Delegates to the PluginsInfo singleton; the context argument is not used.
     */
    public static List<ApkEntity> getPluginList(Context context) {
        return PluginsInfo.getInstance().getPluginsInfo();
    }


    // 处理下自定义的Manifest，主要是fragment的scheme
    private static void parseCustomMenifest(InputStream inputStream, PluginModel pluginModel) {
        // Streams through the custom manifest. A start tag named exported-fragment opens a new
        // fragment, a data tag adds a scheme to the open fragment, and the fragment's end tag
        // closes it. Errors are printed and not rethrown, so the PluginModel keeps whatever was
        // added before the failure.
        System.out.println("parseCustomMenifest +++++++++++++++++++++++++++");
        try {
            XmlPullParserFactory mFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mFactory.newPullParser();
            // The factory's parser is not namespace-aware by default, so attribute names keep
            // their prefix and are compared below as "android:scheme", "android:host" and
            // "android:path".
            mPullParser.setInput(inputStream, "utf-8");
            int mEventType = mPullParser.getEventType();
            while (mEventType != XmlPullParser.END_DOCUMENT) {
                // The three parts are reset for every event, so each data tag builds its scheme
                // only from its own attributes.
                String scheme = "";
                String host = "";
                String path = "";
                switch (mEventType) {
                    case XmlPullParser.START_TAG:
                        if (mPullParser.getName().equals("exported-fragment")) {
                            L.d("[parseCustomMenifest]add one exported-fragment: " + mPullParser.getAttributeValue(0));
                            // The class name is taken from the first attribute, whatever that
                            // attribute is called.
                            pluginModel.fragments.add(createFragmentEntity(mPullParser.getAttributeValue(0), ""));
                        } else if (mPullParser.getName().equals("data")) {
                            for (int i = 0; i < mPullParser.getAttributeCount(); i++) {
                                String attributeName = mPullParser.getAttributeName(i);
                                String attributeValue = mPullParser.getAttributeValue(i);
                                if (attributeName.equals("android:scheme")) {
                                    scheme = attributeValue;
                                } else if (attributeName.equals("android:host")) {
                                    host = attributeValue;
                                } else if (attributeName.equals("android:path")) {
                                    path = attributeValue;
                                }
                            }
                            // A data tag outside any exported-fragment builds its string but adds
                            // nothing.
                            if (currentFragmentEntity != null) {
                                String FragmentScheme = new StringBuilder(scheme).append("://").append(host).append(path).toString();
                                currentFragmentEntity.getSchemeLists().add(FragmentScheme);
                                L.d("[parseCustomMenifest]add FragmentScheme-->" + FragmentScheme + " for " + currentFragmentEntity.getClassName());
                            }
                        }
                        // falls through to the end-of-fragment check
                    case XmlPullParser.END_TAG:
                        // Start tags also reach this check through the fall-through. For an end
                        // tag, getAttributeCount returns -1, so the name is checked and the
                        // fragment is closed. A fragment start tag that has a class attribute has
                        // a count of 1 and does not clear the entity it has just created.
                        if (mPullParser.getAttributeCount() <= 0) {
                            if (mPullParser.getName().equals("exported-fragment")) {
                                if (currentFragmentEntity != null) {
                                    L.d("[parseCustomMenifest]End Fragment --> " + currentFragmentEntity.getClassName());
                                    currentFragmentEntity = null;
                                }
                            }
                        }
                }
                // Text and other events pass through the switch unchanged and only advance the
                // parser.
                mEventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            System.out.print("ERROR 01: " + e.getStackTrace().toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Always clears the shared fragment, even after an exception, so that no later parse
            // attaches schemes to a fragment left over from this file.
            currentFragmentEntity = null;
        }
    }
}

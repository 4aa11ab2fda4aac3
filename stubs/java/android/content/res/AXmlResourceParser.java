// Stand-in for the binary XML parser of the android4me tools (AXmlResourceParser): reads the
// compiled XML of an APK (such as its AndroidManifest.xml) as a pull parser and an AttributeSet.
package android.content.res;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AXmlResourceParser implements XmlResourceParser {
    private static final int CHUNK_XML = 0x0003;
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_RESOURCE_MAP = 0x0180;
    private static final int CHUNK_START_NAMESPACE = 0x0100;
    private static final int CHUNK_END_NAMESPACE = 0x0101;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int CHUNK_TEXT = 0x0104;

    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_ATTRIBUTE = 0x02;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_FLOAT = 0x04;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    private ByteBuffer mData;
    private String[] mStrings = new String[0];
    private int[] mResourceIds = new int[0];
    private int mEventType = START_DOCUMENT;
    private int mDepth;
    private int mLineNumber = -1;
    private String mName;
    private String mNamespace;
    private String mText;
    private int[] mAttributes = new int[0];
    private final List<String[]> mNamespaces = new ArrayList<>();

    public void open(InputStream stream) throws IOException {
        close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        mData = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (mData.remaining() < 8 || (mData.getShort(0) & 0xffff) != CHUNK_XML) {
            throw new IOException("Not a binary XML file");
        }
        mData.position(mData.getShort(2) & 0xffff);
    }

    public void close() {
        mData = null;
        mStrings = new String[0];
        mResourceIds = new int[0];
        mEventType = START_DOCUMENT;
        mDepth = 0;
        mLineNumber = -1;
        mName = mNamespace = mText = null;
        mAttributes = new int[0];
        mNamespaces.clear();
    }

    private String string(int index) {
        return index >= 0 && index < mStrings.length ? mStrings[index] : null;
    }

    private void readStringPool(int start) {
        int headerSize = mData.getShort(start + 2) & 0xffff;
        int count = mData.getInt(start + 8);
        int flags = mData.getInt(start + 16);
        int stringsStart = mData.getInt(start + 20);
        boolean utf8 = (flags & (1 << 8)) != 0;
        mStrings = new String[count];
        for (int i = 0; i < count; i++) {
            int offset = start + stringsStart + mData.getInt(start + headerSize + i * 4);
            if (utf8) {
                int p = offset;
                p += (mData.get(p) & 0x80) != 0 ? 2 : 1;
                int len = mData.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (mData.get(p + 1) & 0xff);
                    p += 2;
                } else {
                    p += 1;
                }
                byte[] bytes = new byte[len];
                for (int j = 0; j < len; j++) {
                    bytes[j] = mData.get(p + j);
                }
                mStrings[i] = new String(bytes, StandardCharsets.UTF_8);
            } else {
                int p = offset;
                int len = mData.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (mData.getShort(p + 2) & 0xffff);
                    p += 4;
                } else {
                    p += 2;
                }
                char[] chars = new char[len];
                for (int j = 0; j < len; j++) {
                    chars[j] = (char) (mData.getShort(p + j * 2) & 0xffff);
                }
                mStrings[i] = new String(chars);
            }
        }
    }

    public int next() throws XmlPullParserException, IOException {
        if (mData == null) {
            throw new XmlPullParserException("Parser is not opened.", this, null);
        }
        if (mEventType == END_TAG) {
            mDepth--;
        }
        if (mEventType == END_DOCUMENT) {
            return END_DOCUMENT;
        }
        while (mData.remaining() >= 8) {
            int start = mData.position();
            int type = mData.getShort(start) & 0xffff;
            int headerSize = mData.getShort(start + 2) & 0xffff;
            int size = mData.getInt(start + 4);
            if (size < 8 || start + size > mData.limit()) {
                break;
            }
            mData.position(start + size);
            switch (type) {
                case CHUNK_STRING_POOL:
                    readStringPool(start);
                    break;
                case CHUNK_RESOURCE_MAP:
                    mResourceIds = new int[(size - headerSize) / 4];
                    for (int i = 0; i < mResourceIds.length; i++) {
                        mResourceIds[i] = mData.getInt(start + headerSize + i * 4);
                    }
                    break;
                case CHUNK_START_NAMESPACE:
                    mNamespaces.add(new String[]{string(mData.getInt(start + 16)), string(mData.getInt(start + 20))});
                    break;
                case CHUNK_END_NAMESPACE:
                    if (!mNamespaces.isEmpty()) {
                        mNamespaces.remove(mNamespaces.size() - 1);
                    }
                    break;
                case CHUNK_START_TAG: {
                    mLineNumber = mData.getInt(start + 8);
                    mNamespace = string(mData.getInt(start + 16));
                    mName = string(mData.getInt(start + 20));
                    int attrStart = mData.getShort(start + 24) & 0xffff;
                    int attrSize = mData.getShort(start + 26) & 0xffff;
                    int attrCount = mData.getShort(start + 28) & 0xffff;
                    mAttributes = new int[attrCount * 5];
                    for (int i = 0; i < attrCount; i++) {
                        int a = start + headerSize + attrStart + i * attrSize;
                        mAttributes[i * 5] = mData.getInt(a);                     // namespace
                        mAttributes[i * 5 + 1] = mData.getInt(a + 4);             // name
                        mAttributes[i * 5 + 2] = mData.getInt(a + 8);             // raw string
                        mAttributes[i * 5 + 3] = mData.get(a + 15) & 0xff;        // data type
                        mAttributes[i * 5 + 4] = mData.getInt(a + 16);            // data
                    }
                    mText = null;
                    mDepth++;
                    return mEventType = START_TAG;
                }
                case CHUNK_END_TAG:
                    mLineNumber = mData.getInt(start + 8);
                    mNamespace = string(mData.getInt(start + 16));
                    mName = string(mData.getInt(start + 20));
                    mAttributes = new int[0];
                    return mEventType = END_TAG;
                case CHUNK_TEXT:
                    mLineNumber = mData.getInt(start + 8);
                    mText = string(mData.getInt(start + 16));
                    mName = null;
                    mAttributes = new int[0];
                    return mEventType = TEXT;
                default:
                    break;
            }
        }
        mName = null;
        mAttributes = new int[0];
        return mEventType = END_DOCUMENT;
    }

    public int nextToken() throws XmlPullParserException, IOException {
        return next();
    }

    public int getEventType() {
        return mEventType;
    }

    public int getDepth() {
        return mDepth;
    }

    public String getName() {
        return mName;
    }

    public String getNamespace() {
        return mNamespace == null ? "" : mNamespace;
    }

    public String getText() {
        return mText;
    }

    public char[] getTextCharacters(int[] holderForStartAndLength) {
        String text = getText();
        if (text == null) {
            return null;
        }
        holderForStartAndLength[0] = 0;
        holderForStartAndLength[1] = text.length();
        return text.toCharArray();
    }

    public int getLineNumber() {
        return mLineNumber;
    }

    public int getColumnNumber() {
        return -1;
    }

    public String getPositionDescription() {
        return "XML line #" + mLineNumber;
    }

    public boolean isWhitespace() {
        return mText != null && mText.trim().isEmpty();
    }

    public boolean isEmptyElementTag() {
        return false;
    }

    public String getPrefix() {
        return getNamespacePrefixOf(mNamespace);
    }

    private String getNamespacePrefixOf(String uri) {
        for (int i = mNamespaces.size() - 1; i >= 0; i--) {
            if (mNamespaces.get(i)[1] != null && mNamespaces.get(i)[1].equals(uri)) {
                return mNamespaces.get(i)[0];
            }
        }
        return null;
    }

    public String getNamespace(String prefix) {
        for (int i = mNamespaces.size() - 1; i >= 0; i--) {
            if (prefix != null && prefix.equals(mNamespaces.get(i)[0])) {
                return mNamespaces.get(i)[1];
            }
        }
        return null;
    }

    public int getNamespaceCount(int depth) {
        return mNamespaces.size();
    }

    public String getNamespacePrefix(int pos) {
        return mNamespaces.get(pos)[0];
    }

    public String getNamespaceUri(int pos) {
        return mNamespaces.get(pos)[1];
    }

    // attributes

    public int getAttributeCount() {
        return mEventType == START_TAG ? mAttributes.length / 5 : -1;
    }

    public String getAttributeNamespace(int index) {
        String ns = string(mAttributes[index * 5]);
        return ns == null ? "" : ns;
    }

    public String getAttributePrefix(int index) {
        return getNamespacePrefixOf(string(mAttributes[index * 5]));
    }

    public String getAttributeName(int index) {
        return string(mAttributes[index * 5 + 1]);
    }

    public int getAttributeNameResource(int index) {
        int name = mAttributes[index * 5 + 1];
        return name >= 0 && name < mResourceIds.length ? mResourceIds[name] : 0;
    }

    public String getAttributeType(int index) {
        return "CDATA";
    }

    public boolean isAttributeDefault(int index) {
        return false;
    }

    public String getAttributeValue(int index) {
        int type = mAttributes[index * 5 + 3];
        int data = mAttributes[index * 5 + 4];
        String raw = string(mAttributes[index * 5 + 2]);
        if (type == TYPE_STRING || raw != null) {
            return raw != null ? raw : string(data);
        }
        switch (type) {
            case TYPE_REFERENCE:
                return String.format("@%08X", data);
            case TYPE_ATTRIBUTE:
                return String.format("?%08X", data);
            case TYPE_FLOAT:
                return String.valueOf(Float.intBitsToFloat(data));
            case TYPE_INT_HEX:
                return String.format("0x%08X", data);
            case TYPE_INT_BOOLEAN:
                return data != 0 ? "true" : "false";
            default:
                return String.valueOf(data);
        }
    }

    private int indexOf(String namespace, String attribute) {
        for (int i = 0; i < getAttributeCount(); i++) {
            if (attribute.equals(getAttributeName(i))
                    && (namespace == null || namespace.equals(getAttributeNamespace(i)))) {
                return i;
            }
        }
        return -1;
    }

    public String getAttributeValue(String namespace, String name) {
        int i = indexOf(namespace, name);
        return i < 0 ? null : getAttributeValue(i);
    }

    public int getAttributeIntValue(int index, int defaultValue) {
        int type = mAttributes[index * 5 + 3];
        if (type >= TYPE_INT_DEC && type <= 0x1f || type == TYPE_REFERENCE) {
            return mAttributes[index * 5 + 4];
        }
        return defaultValue;
    }

    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        int i = indexOf(namespace, attribute);
        return i < 0 ? defaultValue : getAttributeIntValue(i, defaultValue);
    }

    public int getAttributeUnsignedIntValue(int index, int defaultValue) {
        return getAttributeIntValue(index, defaultValue);
    }

    public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
        return getAttributeIntValue(namespace, attribute, defaultValue);
    }

    public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
        return getAttributeIntValue(index, defaultValue ? 1 : 0) != 0;
    }

    public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
        int i = indexOf(namespace, attribute);
        return i < 0 ? defaultValue : getAttributeBooleanValue(i, defaultValue);
    }

    public float getAttributeFloatValue(int index, float defaultValue) {
        return mAttributes[index * 5 + 3] == TYPE_FLOAT ? Float.intBitsToFloat(mAttributes[index * 5 + 4]) : defaultValue;
    }

    public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
        int i = indexOf(namespace, attribute);
        return i < 0 ? defaultValue : getAttributeFloatValue(i, defaultValue);
    }

    public int getAttributeResourceValue(int index, int defaultValue) {
        return mAttributes[index * 5 + 3] == TYPE_REFERENCE ? mAttributes[index * 5 + 4] : defaultValue;
    }

    public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
        int i = indexOf(namespace, attribute);
        return i < 0 ? defaultValue : getAttributeResourceValue(i, defaultValue);
    }

    public int getAttributeListValue(int index, String[] options, int defaultValue) {
        return defaultValue;
    }

    public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue) {
        return defaultValue;
    }

    public String getIdAttribute() {
        return getAttributeValue(null, "id");
    }

    public String getClassAttribute() {
        return getAttributeValue(null, "class");
    }

    public int getIdAttributeResourceValue(int defaultValue) {
        return getAttributeResourceValue(null, "id", defaultValue);
    }

    public int getStyleAttribute() {
        return getAttributeResourceValue(null, "style", 0);
    }

    // the parts of XmlPullParser that a read-only binary parser does not offer

    public void setFeature(String name, boolean state) throws XmlPullParserException {
        throw new XmlPullParserException("Method is not supported.");
    }

    public boolean getFeature(String name) {
        return false;
    }

    public void setProperty(String name, Object value) throws XmlPullParserException {
        throw new XmlPullParserException("Method is not supported.");
    }

    public Object getProperty(String name) {
        return null;
    }

    public void setInput(Reader in) throws XmlPullParserException {
        throw new XmlPullParserException("Method is not supported.");
    }

    public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        try {
            open(inputStream);
        } catch (IOException e) {
            throw new XmlPullParserException(e.getMessage());
        }
    }

    public String getInputEncoding() {
        return null;
    }

    public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
        throw new XmlPullParserException("Method is not supported.");
    }

    public void require(int type, String namespace, String name) throws XmlPullParserException {
        if (type != getEventType() || (namespace != null && !namespace.equals(getNamespace()))
                || (name != null && !name.equals(getName()))) {
            throw new XmlPullParserException(TYPES[type] + " is expected.", this, null);
        }
    }

    public String nextText() throws XmlPullParserException, IOException {
        if (getEventType() != START_TAG) {
            throw new XmlPullParserException("Parser must be on START_TAG to read next text.", this, null);
        }
        int event = next();
        if (event == TEXT) {
            String result = getText();
            if (next() != END_TAG) {
                throw new XmlPullParserException("Event TEXT must be immediately followed by END_TAG.", this, null);
            }
            return result;
        }
        if (event == END_TAG) {
            return "";
        }
        throw new XmlPullParserException("Parser must be on START_TAG or TEXT to read text.", this, null);
    }

    public int nextTag() throws XmlPullParserException, IOException {
        int event = next();
        if (event == TEXT && isWhitespace()) {
            event = next();
        }
        if (event != START_TAG && event != END_TAG) {
            throw new XmlPullParserException("Expected start or end tag.", this, null);
        }
        return event;
    }
}

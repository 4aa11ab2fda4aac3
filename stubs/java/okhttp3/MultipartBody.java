// Stand-in for okhttp's MultipartBody (the rest of okhttp is the served artifact), in the changed
// form the app was written against: a builder may take a progress handler, which hears the bytes
// written so far and the total as the body is sent.
package okhttp3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.ForwardingSink;
import okio.Okio;

public final class MultipartBody extends RequestBody {

    public static final MediaType MIXED = MediaType.get("multipart/mixed");
    public static final MediaType ALTERNATIVE = MediaType.get("multipart/alternative");
    public static final MediaType DIGEST = MediaType.get("multipart/digest");
    public static final MediaType PARALLEL = MediaType.get("multipart/parallel");
    public static final MediaType FORM = MediaType.get("multipart/form-data");

    private static final byte[] COLONSPACE = {':', ' '};
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHDASH = {'-', '-'};

    private final ByteString boundary;
    private final MediaType originalType;
    private final MediaType contentType;
    private final List<Part> parts;
    private final IPostProgressHandler progressHandler;
    private long contentLength = -1L;

    MultipartBody(ByteString boundary, MediaType type, List<Part> parts, IPostProgressHandler progressHandler) {
        this.boundary = boundary;
        this.originalType = type;
        this.contentType = MediaType.get(type + "; boundary=" + boundary.utf8());
        this.parts = Collections.unmodifiableList(new ArrayList<Part>(parts));
        this.progressHandler = progressHandler;
    }

    public MediaType type() {
        return originalType;
    }

    public String boundary() {
        return boundary.utf8();
    }

    public int size() {
        return parts.size();
    }

    public List<Part> parts() {
        return parts;
    }

    public Part part(int index) {
        return parts.get(index);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        if (contentLength == -1L) {
            contentLength = writeOrCountBytes(null, true);
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (progressHandler == null) {
            writeOrCountBytes(sink, false);
            return;
        }
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                progressHandler.sendProgressMessage(written, total);
            }
        });
        writeOrCountBytes(counting, false);
        counting.emit();
    }

    /** Writes the parts with their headers and boundaries, or only counts them (-1 if a length is unknown). */
    private long writeOrCountBytes(BufferedSink sink, boolean countBytes) throws IOException {
        long byteCount = 0L;
        Buffer byteCountBuffer = null;
        if (countBytes) {
            sink = byteCountBuffer = new Buffer();
        }
        for (Part part : parts) {
            sink.write(DASHDASH);
            sink.write(boundary);
            sink.write(CRLF);
            if (part.headers != null) {
                for (int h = 0; h < part.headers.size(); h++) {
                    sink.writeUtf8(part.headers.name(h)).write(COLONSPACE).writeUtf8(part.headers.value(h)).write(CRLF);
                }
            }
            MediaType type = part.body.contentType();
            if (type != null) {
                sink.writeUtf8("Content-Type: ").writeUtf8(type.toString()).write(CRLF);
            }
            long length = part.body.contentLength();
            if (length != -1) {
                sink.writeUtf8("Content-Length: ").writeDecimalLong(length).write(CRLF);
            } else if (countBytes) {
                byteCountBuffer.clear();
                return -1L;
            }
            sink.write(CRLF);
            if (countBytes) {
                byteCount += length;
            } else {
                part.body.writeTo(sink);
            }
            sink.write(CRLF);
        }
        sink.write(DASHDASH);
        sink.write(boundary);
        sink.write(DASHDASH);
        sink.write(CRLF);
        if (countBytes) {
            byteCount += byteCountBuffer.size();
            byteCountBuffer.clear();
        }
        return byteCount;
    }

    /** Appends the name in quotes, with line breaks and quotes percent-encoded. */
    static void appendQuotedString(StringBuilder target, String key) {
        target.append('"');
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('"');
    }

    public static final class Part {
        final Headers headers;
        final RequestBody body;

        private Part(Headers headers, RequestBody body) {
            this.headers = headers;
            this.body = body;
        }

        public static Part create(RequestBody body) {
            return create(null, body);
        }

        public static Part create(Headers headers, RequestBody body) {
            if (body == null) {
                throw new NullPointerException("body == null");
            }
            if (headers != null && headers.get("Content-Type") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Type");
            }
            if (headers != null && headers.get("Content-Length") != null) {
                throw new IllegalArgumentException("Unexpected header: Content-Length");
            }
            return new Part(headers, body);
        }

        public static Part createFormData(String name, String value) {
            return createFormData(name, null, RequestBody.create(null, value));
        }

        public static Part createFormData(String name, String filename, RequestBody body) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            StringBuilder disposition = new StringBuilder("form-data; name=");
            appendQuotedString(disposition, name);
            if (filename != null) {
                disposition.append("; filename=");
                appendQuotedString(disposition, filename);
            }
            Headers headers = new Headers.Builder().addUnsafeNonAscii("Content-Disposition", disposition.toString())
                    .build();
            return create(headers, body);
        }

        public Headers headers() {
            return headers;
        }

        public RequestBody body() {
            return body;
        }
    }

    public static final class Builder {
        private final ByteString boundary;
        private final IPostProgressHandler progressHandler;
        private MediaType type = MIXED;
        private final List<Part> parts = new ArrayList<Part>();

        public Builder() {
            this(UUID.randomUUID().toString());
        }

        public Builder(String boundary) {
            this.boundary = ByteString.encodeUtf8(boundary);
            this.progressHandler = null;
        }

        /** A body whose progress handler hears (bytes written, total bytes) as it is sent. */
        public Builder(IPostProgressHandler progressHandler) {
            this.boundary = ByteString.encodeUtf8(UUID.randomUUID().toString());
            this.progressHandler = progressHandler;
        }

        public Builder setType(MediaType type) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            if (!"multipart".equals(type.type())) {
                throw new IllegalArgumentException("multipart != " + type);
            }
            this.type = type;
            return this;
        }

        public Builder addPart(RequestBody body) {
            return addPart(Part.create(body));
        }

        public Builder addPart(Headers headers, RequestBody body) {
            return addPart(Part.create(headers, body));
        }

        public Builder addFormDataPart(String name, String value) {
            return addPart(Part.createFormData(name, value));
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            return addPart(Part.createFormData(name, filename, body));
        }

        public Builder addPart(Part part) {
            if (part == null) {
                throw new NullPointerException("part == null");
            }
            parts.add(part);
            return this;
        }

        public MultipartBody build() {
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            return new MultipartBody(boundary, type, parts, progressHandler);
        }
    }
}

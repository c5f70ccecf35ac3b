/*
 * Encodes an IPP request body. The header (version bytes, operation code, request id) comes first.
 * Then comes an operation-attributes group, where each non-null value is written as tag, 2-byte
 * name length, name, 2-byte value length, value. An end-of-attributes tag closes the group.
 * RequestBuilder collects the values, and build() encodes them at once into a fixed direct buffer
 * that is then flipped for reading. toStream copies those bytes out and chains the optional
 * document stream after them, and close() closes that stream, so the body owns the content once
 * built.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class IppRequestBody implements Closeable {

    /**
     * The whole encoded header and attributes must fit in 8 KiB; a put past capacity throws
     * BufferOverflowException from ByteBuffer.
     */
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(8 * 1024);
    private final InputStream content;

    /**
     * Lengths are cast to short and written big-endian (the ByteBuffer default), e.g. the name
     * "job-id" gets the length bytes 0x00 0x06 before its six bytes.
     */
    private void writeAttribute(ByteBuffer buffer, ValueTag valueTag, byte[] nameBytes,
                                byte[] valueBytes) {
        buffer.put(valueTag.getTag());
        buffer.putShort((short) nameBytes.length);
        buffer.put(nameBytes);
        buffer.putShort((short) valueBytes.length);
        buffer.put(valueBytes);
    }

    private void writeBoolean(ByteBuffer buffer, ValueTag valueTag, String name, Boolean value)
            throws UnsupportedEncodingException {
        BinaryUtil.checkNotNull(valueTag);
        BinaryUtil.checkNotNull(name);
        // A null Boolean omits the attribute entirely, so unset builder fields never reach the
        // wire.
        if (value == null) {
            // nothing to do if there is no value
            return;
        }
        // The boolean value is one byte: 1 for true, 0 for false.
        writeAttribute(buffer, valueTag, BinaryUtil.stringToBytes(name),
                new byte[]{(byte) (value ? 1 : 0)});
    }

    private void writeInteger(ByteBuffer buffer, ValueTag valueTag, String name, Integer value)
            throws UnsupportedEncodingException {
        BinaryUtil.checkNotNull(valueTag);
        // Unlike the other writers, the name is not null-checked here; only the tag is.
        if (value == null) {
            // nothing to do if there is no value
            return;
        }
        writeAttribute(buffer, valueTag, BinaryUtil.stringToBytes(name),
                BinaryUtil.intToBytes(value));
    }

    private void writeString(ByteBuffer buffer, ValueTag valueTag, String name, String value)
            throws UnsupportedEncodingException {
        BinaryUtil.checkNotNull(valueTag);
        BinaryUtil.checkNotNull(name);
        // Null means the builder field was never set, so the attribute is left out.
        if (value == null) {
            return;
        }
        writeAttribute(buffer, valueTag, BinaryUtil.stringToBytes(name),
                BinaryUtil.stringToBytes(value));
    }

    /**
     * Copies position..limit, which advances the buffer to its limit, so this is meant to be
     * called once per body.
     */
    public InputStream toStream() {
        byte[] array = new byte[buffer.limit()];
        buffer.get(array);
        InputStream stream = new ByteArrayInputStream(array);
        // The document bytes follow directly after the end-of-attributes tag.
        if (content != null) {
            // joins two input-streams together
            return new SequenceInputStream(stream, content);
        } else {
            return stream;
        }
    }

    @Override
    public void close() {
        // Releases the document stream handed to the builder through setContent.
        BinaryUtil.closeQuietly(content);
    }

    /**
     * Header layout is 8 bytes: major (1), minor (1), operation code (2), request id (4).
     */
    private IppRequestBody(RequestBuilder builder) {
        buffer.put(builder.majorVersion);
        buffer.put(builder.minorVersion);
        buffer.putShort(builder.operationCode);
        // The request id was taken when the builder was created, so every body built from one
        // builder carries the same id.
        buffer.putInt(builder.requestId);

        // All attributes below go into this single operation-attributes group, in the order of
        // these calls.
        buffer.put(DelimiterTag.OPERATION_ATTRIBUTES_TAG.getCode());
        try {
            // Charset and natural language are written first in the group.
            writeString(buffer, ValueTag.CHARSET, "attributes-charset", builder.charset);
            writeString(buffer, ValueTag.NATURAL_LANGUAGE, "attributes-natural-language",
                    builder.naturalLanguage);
            writeString(buffer, ValueTag.URI, "printer-uri", builder.printerUri);
            writeString(buffer, ValueTag.URI, "job-uri", builder.jobUri);
            // job-id is written only after setJobId, since the boxed field stays null otherwise.
            writeInteger(buffer, ValueTag.INTEGER, "job-id", builder.jobId);
            writeString(buffer, ValueTag.NAME_WITHOUT_LANGUAGE, "requesting-user-name",
                    builder.requestingUserName);
            writeString(buffer, ValueTag.NAME_WITHOUT_LANGUAGE, "job-name", builder.jobName);

            // limit, which-jobs and my-jobs are likewise optional and appear only when their
            // setters were called.
            writeInteger(buffer, ValueTag.INTEGER, "limit", builder.limit);
            writeString(buffer, ValueTag.KEYWORD, "which-jobs", builder.whichJobs);
            writeBoolean(buffer, ValueTag.BOOLEAN, "my-jobs", builder.myJobs);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the attributes after the failing one are skipped, but the end
            // tag below is still written.
            e.printStackTrace();
        }

        // After the end tag, the flip sets limit to the bytes written and position to zero, so
        // toStream reads exactly the encoded part.
        buffer.put(DelimiterTag.END_OF_ATTRIBUTES_TAG.getCode());
        ((Buffer) buffer).flip();

        // input-stream, may be null
        content = builder.inputContent;
    }

    /**
     * Mutable, chainable collector of request values; reference and boxed fields stay null until
     * set, and null fields are left out of the encoding.
     */
    static class RequestBuilder {

        private String charset;
        private String naturalLanguage;
        private String printerUri;
        private String jobUri;
        private String requestingUserName;
        private String jobName;
        private Integer jobId;
        private Integer limit;
        private String whichJobs;
        private Boolean myJobs;
        private InputStream inputContent;

        private byte majorVersion;
        private byte minorVersion;
        private short operationCode;
        private int requestId;

        public RequestBuilder(byte majorVersion, byte minorVersion, OperationCode operationCode) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
            this.operationCode = operationCode.getCode();
            // The request id is drawn once per builder, not once per build().
            this.requestId = BinaryUtil.nextRequestId();
        }

        /**
         * Stored boxed so that "never set" (null) differs from an explicit 0.
         */
        public RequestBuilder setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        /**
         * Each call encodes a fresh body from the builder's current values; later setter calls do
         * not change a body already built.
         */
        public IppRequestBody build() {
            return new IppRequestBody(this);
        }

        public RequestBuilder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        /**
         * The stream is appended after the attributes by toStream and closed by the body's
         * close().
         */
        public RequestBuilder setContent(InputStream in) {
            this.inputContent = in;
            return this;
        }

        public RequestBuilder setJobName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public RequestBuilder setJobUri(String jobUri) {
            this.jobUri = jobUri;
            return this;
        }

        public RequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public RequestBuilder setMyJobs(boolean myJobs) {
            this.myJobs = myJobs;
            return this;
        }

        public RequestBuilder setNaturalLanguage(String naturalLanguage) {
            this.naturalLanguage = naturalLanguage;
            return this;
        }

        public RequestBuilder setPrinterUri(String printerUri) {
            this.printerUri = printerUri;
            return this;
        }

        public RequestBuilder setRequestingUserName(String requestingUserName) {
            this.requestingUserName = requestingUserName;
            return this;
        }

        public RequestBuilder setWhichJobs(String whichJobs) {
            this.whichJobs = whichJobs;
            return this;
        }
    }
}

/*
 * Decodes an IPP response held in a ByteBuffer into an IppResponse of header plus attribute
 * groups. parse resets per-call state and then drives ParseState. HEADER reads the 8-byte header
 * and the first tag, ATTRIBUTE opens a group for the current tag, and VALUE reads one name/value
 * pair into the open group. After each step nextState picks the next state from the tag just read.
 * The fields buffer, tag and attribute are the cursor shared between steps, so one parser instance
 * handles one parse at a time. An invalid length or buffer underflow stops parsing, and whatever
 * was decoded so far is returned.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralio.smartdeviceconnector.model.ipp.attr.Attribute;
import com.velralio.smartdeviceconnector.model.ipp.attr.AttributeGroup;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

/**
 * IPP response parser.
 */
class IppResponseParser {

    /**
     * Current step of the state machine; starts at HEADER on each parse.
     */
    private ParseState state;

    private ByteBuffer buffer;

    private IppHeader header;

    /**
     * Group that receives values until the next group tag opens another.
     */
    private AttributeGroup attribute;

    private AttributeList attributes;

    /**
     * Tag byte read last; it decides the next state and is the value tag for readValue.
     */
    private byte tag;

    private byte[] valueBytes;

    /**
     * Lengths arrive as signed shorts, so a length field of 0x8000 reads as -32768 and is
     * rejected, as is any length beyond the bytes left.
     */
    private byte[] readBytes(ByteBuffer buffer, short count) {
        if (count < 0 || count > buffer.remaining()) {
            throw new IppException("invalid length: " + count);
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = buffer.get();
        }
        return bytes;
    }

    /**
     * Clears all state from a previous parse so the same parser can be reused.
     */
    private void reset(ByteBuffer buffer) {
        this.state = ParseState.HEADER;
        this.buffer = buffer;
        this.header = new IppHeader();
        this.attribute = null;
        this.attributes = new AttributeList();
        this.tag = 0;
        this.valueBytes = null;
    }

    /**
     * Only these three delimiters open a new group; any other non-end tag is read as a value tag.
     */
    private boolean isGroupTag(byte tag) {
        return tag == DelimiterTag.OPERATION_ATTRIBUTES_TAG.getCode()
                || tag == DelimiterTag.JOB_ATTRIBUTES_TAG.getCode()
                || tag == DelimiterTag.PRINTER_ATTRIBUTES_TAG.getCode();
    }

    /**
     * Parsing stops at the end tag and also at the unsupported-attributes group, so that group and
     * anything after it are not decoded.
     */
    private boolean isEndTag(byte tag) {
        return tag == DelimiterTag.END_OF_ATTRIBUTES_TAG.getCode()
                || tag == DelimiterTag.UNSUPPORTED_ATTRIBUTES_TAG.getCode();
    }

    public IppResponse parse(ByteBuffer buffer) {
        reset(buffer);
        try {
            // The loop body is empty because each step does the reading; END is detected here, so
            // END.step is never called.
            while ((state = state.step(this)) != ParseState.END) {
                // do nothing;
            }
        } catch (IppException | BufferUnderflowException e) {
            // Errors are printed and swallowed, so a truncated response yields a partial header
            // and group list rather than an exception.
            e.printStackTrace();
        }
        return new IppResponse(header, attributes);
    }

    /**
     * Example: after a group tag 0x01 the next state is ATTRIBUTE; after a value tag it is VALUE;
     * after the end tag it is END.
     */
    ParseState nextState() {
        if (isGroupTag(tag)) {
            return ParseState.ATTRIBUTE;
        } else if (isEndTag(tag)) {
            return ParseState.END;
        } else {
            return ParseState.VALUE;
        }
    }

    /**
     * The new group takes the current tag and becomes the target for the following values.
     */
    void readAttribute() {
        AttributeGroup group = new AttributeGroup(tag);
        attributes.add(group);
        attribute = group;

        // HEADER always moves to ATTRIBUTE, so this branch applies when the header is followed
        // directly by the end tag.
        if (attribute.getGroupTag() == DelimiterTag.END_OF_ATTRIBUTES_TAG) {
            // pick remaining bytes
            if (!buffer.hasRemaining()) {
                return;
            }
            ((Buffer) buffer).flip();
            valueBytes = new byte[buffer.limit()];
            buffer.get(valueBytes);
        } else {
            // Reads the tag after the group tag, usually the first value tag of the group.
            tag = buffer.get();
        }
    }

    /**
     * Reads the 8-byte header big-endian in the same layout the request writer uses, then the
     * first delimiter tag.
     */
    void readHeader() {
        // order corresponds to the order of input
        byte major = buffer.get();
        byte minor = buffer.get();
        short status = buffer.getShort();
        int requestId = buffer.getInt();

        header = new IppHeader();
        header.setVersionMajor(major);
        header.setVersionMinor(minor);
        // fromCode returns null for a status not listed in StatusCode, so the header status may be
        // null.
        header.setStatus(StatusCode.fromCode(status));
        header.setRequestId(requestId);
        tag = buffer.get();
    }

    /**
     * Values go to the group opened most recently, so repeated groups with one tag stay separate.
     */
    void readValue() {
        // Appends to the most recently opened group.
        AttributeGroup group = attribute;
        if (group == null) {
            group = new AttributeGroup(tag);
            attributes.add(group);
        }

        // The tag read by the previous step identifies how the value bytes are decoded.
        ValueTag valueTag = ValueTag.forTag(tag);

        // Layout mirrors the request encoding: 2-byte name length, name, 2-byte value length,
        // value.
        short nameLength = buffer.getShort();
        byte[] nameBytes = readBytes(buffer, nameLength);

        short valueLength = buffer.getShort();
        byte[] valueBytes = readBytes(buffer, valueLength);

        // The name is decoded with the platform default charset.
        String name = new String(nameBytes);

        group.addAttribute(new Attribute(name, valueTag.decode(valueBytes)));

        // Reads the following tag so nextState can decide whether more values, a new group or the
        // end follow.
        tag = buffer.get();
    }

    private class AttributeList extends AttributeListBase {
        /**
         * Linear scan; true if any group has the given delimiter tag.
         */
        public boolean contains2(DelimiterTag tag) {
            java.util.ListIterator<AttributeGroup> it = listIterator();
            while (it.hasNext()) {
                if (it.next().getGroupTag() == tag) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first group with the tag in list order, or null if none; later groups with
         * the same tag are not reached.
         */
        public AttributeGroup findAttribute(DelimiterTag tag) {
            for (java.util.ListIterator<AttributeGroup> it = listIterator(); it.hasNext(); ) {
                AttributeGroup group = it.next();
                if (group.getGroupTag() == tag) {
                    return group;
                }
            }
            return null;
        }
    }

    /**
     * List whose every method delegates to one backing ArrayList, including equals and hashCode,
     * so it compares like a plain list of groups.
     */
    private abstract class AttributeListBase implements java.util.List<AttributeGroup> {
        private final java.util.List<AttributeGroup> items = new java.util.ArrayList<>();

        @Override
        public void add(int location, AttributeGroup object) {
            items.add(location, object);
        }

        @Override
        public boolean addAll(Collection<? extends AttributeGroup> collection) {
            return items.addAll(collection);
        }

        @Override
        public boolean add(AttributeGroup object) {
            return items.add(object);
        }

        @Override
        public void clear() {
            items.clear();
        }

        @Override
        public boolean contains(Object object) {
            return items.contains(object);
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            return items.containsAll(collection);
        }

        @Override
        public AttributeGroup get(int location) {
            return items.get(location);
        }

        @Override
        public boolean equals(Object object) {
            return items.equals(object);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }

        @Override
        public int indexOf(Object object) {
            return items.indexOf(object);
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }

        @NonNull
        @Override
        public java.util.Iterator<AttributeGroup> iterator() {
            return items.iterator();
        }

        @Override
        public int lastIndexOf(Object object) {
            return items.lastIndexOf(object);
        }

        @NonNull
        @Override
        public java.util.ListIterator<AttributeGroup> listIterator(int location) {
            return items.listIterator(location);
        }

        @Override
        public AttributeGroup remove(int location) {
            return items.remove(location);
        }

        @Override
        public boolean remove(Object object) {
            return items.remove(object);
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            return items.removeAll(collection);
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            return items.retainAll(collection);
        }

        @Override
        public AttributeGroup set(int location, AttributeGroup object) {
            return items.set(location, object);
        }

        @Override
        public int size() {
            return items.size();
        }

        @NonNull
        @Override
        public List<AttributeGroup> subList(int start, int end) {
            return items.subList(start, end);
        }

        @Override
        public boolean addAll(int i, Collection<? extends AttributeGroup> collection) {
            return items.addAll(i, collection);
        }

        @Override
        public ListIterator<AttributeGroup> listIterator() {
            return items.listIterator();
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return items.toArray();
        }

        @NonNull
        @Override
        public <T> T[] toArray(T[] ts) {
            return items.toArray(ts);
        }
    }

    /**
     * Each state reads its part of the input and returns the state that follows; END is terminal.
     */
    private enum ParseState {
        HEADER {
            @Override
            ParseState step(IppResponseParser parser) {
                parser.readHeader();
                return ATTRIBUTE;
            }
        }, ATTRIBUTE {
            @Override
            ParseState step(IppResponseParser parser) {
                parser.readAttribute();
                return parser.nextState();
            }
        }, VALUE {
            @Override
            ParseState step(IppResponseParser parser) {
                parser.readValue();
                return parser.nextState();
            }
        }, END {
            @Override
            ParseState step(IppResponseParser parser) {
                // Returns null because the parse loop stops as soon as END is reached.
                return null;
            }
        };

        // might return null
        @Nullable
        abstract ParseState step(IppResponseParser parser);
    }
}

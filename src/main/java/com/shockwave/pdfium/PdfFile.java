/*
 * Holds the state of one opened PDF document, plus plain value types for its bookmarks, a set of
 * flag bits and its metadata strings. Its fields are package-private and its constructor has no
 * modifier, so only code in com.shockwave.pdfium can create it and fill it in. Callers outside
 * that package only read it through the getters. Page handles are kept per page index in pagePtrs,
 * and hasPage reports whether one is stored.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PdfFile {
    /**
     * Raw native handle kept as a long; this class only holds it and never reads it.
     */
    long nativePtr;
    ParcelFileDescriptor fileDescriptor;
    /**
     * Maps a page index to that page's native handle. hasPage tests keys only, so a page counts as
     * present once any value, even null, is stored under its index.
     */
    final Map<Integer, Long> pagePtrs = new androidx.collection.ArrayMap<>();

    PdfFile() {}

    public boolean hasPage(final int pageIdx) {
        return pagePtrs.containsKey(pageIdx);
    }

    /**
     * One node of a bookmark tree; pageIndex, index and title are set from within the package, and
     * nesting is held in children.
     */
    public static class Bookmark {
        long pageIndex;
        long index;
        String title;


        /**
         * A bookmark can have children, nested bookmarks.
         */
        private List<Bookmark> children = new ArrayList<>();

        /**
         * Returns the list itself, not a copy, so changes the caller makes to it change this
         * bookmark's children.
         */
        public List<Bookmark> getChildren() {
            return children;
        }

        public long getPageIndex() {
            return pageIndex;
        }

        public String getTitle() {
            return title;
        }

        /**
         * A leaf has an empty list, not null, since children starts as an empty ArrayList and
         * nothing shown replaces it.
         */
        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }

    /**
     * Decodes a bitmask once, in the constructor, into eight final booleans that the getters then
     * return unchanged.
     */
    public static class Flags {

        private static final long FLAG_4 = 0x4L;

        private static final long FLAG_8 = 0x8L;

        private static final long FLAG_16 = 0x10L;

        private static final long FLAG_32 = 0x20L;

        private static final long FLAG_256 = 0x100L;

        private static final long FLAG_512 = 0x200L;

        private static final long FLAG_1024 = 0x400L;

        private static final long FLAG_2048 = 0x800L;

        private final boolean flag4;

        private final boolean flag8;

        private final boolean flag16;

        private final boolean flag32;

        private final boolean flag256;

        private final boolean flag512;

        private final boolean flag1024;

        private final boolean flag2048;


        /**
         * Each bit is tested by masking it and comparing with the mask itself. For example, flags
         * 0x104 sets flag4 and flag256 and leaves the other six false. Bits outside these eight,
         * such as 0x1 or 0x40, are ignored.
         */
        Flags(long flags) {
            flag4 = (flags & FLAG_4) == FLAG_4;
            flag8 = (flags & FLAG_8) == FLAG_8;
            flag16 = (flags & FLAG_16) == FLAG_16;
            flag32 = (flags & FLAG_32) == FLAG_32;
            flag256 = (flags & FLAG_256) == FLAG_256;
            flag512 = (flags & FLAG_512) == FLAG_512;
            flag1024 = (flags & FLAG_1024) == FLAG_1024;
            flag2048 = (flags & FLAG_2048) == FLAG_2048;
        }

        public boolean isFlag512() {
            return flag512;
        }

        public boolean isFlag1024() {
            return flag1024;
        }

        public boolean isFlag16() {
            return flag16;
        }

        public boolean isFlag256() {
            return flag256;
        }

        public boolean isFlag2048() {
            return flag2048;
        }

        public boolean isFlag32() {
            return flag32;
        }

        public boolean isFlag8() {
            return flag8;
        }

        public boolean isFlag4() {
            return flag4;
        }
    }

    /**
     * Document metadata strings; any field the package leaves unset reads as null through its
     * getter.
     */
    public static class Meta {

        String title;
        String modDate;
        String keywords;
        String subject;
        String creationDate;
        String author;
        String producer;
        String creator;

        public String getTitle() {
            return title;
        }

        public String getModDate() {
            return modDate;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getSubject() {
            return subject;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getAuthor() {
            return author;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreator() {
            return creator;
        }
    }
}

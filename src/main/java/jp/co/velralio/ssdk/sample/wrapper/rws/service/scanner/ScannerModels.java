/*
 * Holds the typed views of the nested objects in the scanner capability answer, as static nested
 * classes of a holder that cannot be instantiated. Every view extends Model, which wraps one JSON
 * object map. Model's helpers turn a child object into a FaxJobRecord or a ModeRecord, or read a
 * child list as Booleans. Container views such as Settings, Info, Setup, PaperInfo, Capabilities
 * and Ranges build child views from their nested maps on each call and give null when getMapValue
 * finds no map. Values with no fixed type are returned as raw Objects from the map.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.FaxJobRecord;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.ModeRecord;

/**
 * The objects of the scanner capability answer; each getter reads the field of its name.
 */
public final class ScannerModels {
    /**
     * Private, so the holder is never instantiated; only its nested classes are used.
     */
    private ScannerModels() {
    }

    /** Base of the capability objects: typed reads of the JSON object's fields. */
    public abstract static class Model extends JsonMapBody {
        /**
         * Package-private, so only classes in this package can extend Model; each subclass just
         * passes its map here.
         */
        Model(Map<String, Object> values) {
            super(values);
        }

        /**
         * Wraps the child object under key in a FaxJobRecord, or returns null when getMapValue
         * gives no map, so every caller's result may be null.
         */
        FaxJobRecord record(String key) {
            Map<String, Object> map = getMapValue(key);
            return (map == null) ? null : new FaxJobRecord(map);
        }

        /**
         * Like record, but wraps the child object in a ModeRecord; Device.getStatus and
         * Position.getStatus read their status this way.
         */
        ModeRecord mode(String key) {
            Map<String, Object> map = getMapValue(key);
            return (map == null) ? null : new ModeRecord(map);
        }

        @SuppressWarnings("unchecked")
        List<Boolean> flags(String key) {
            // Goes through List<?> because a List<Object> cannot be cast straight to
            // List<Boolean>. The cast checks nothing at runtime, so an element that is not a
            // Boolean throws ClassCastException only where a caller reads it as a Boolean.
            return (List<Boolean>) (List<?>) getListValue(key);
        }
    }

    /**
     * Each edge and dimension comes back as the raw map value, with whatever type the JSON decoder
     * produced; a missing key gives null from Map.get.
     */
    public static class AreaLimits extends Model {
        public AreaLimits(Map<String, Object> values) {
            super(values);
        }

        public Object getTop() {
            return values.get("top");
        }

        public Object getLeft() {
            return values.get("left");
        }

        public Object getBottom() {
            return values.get("bottom");
        }

        public Object getRight() {
            return values.get("right");
        }

        public Object getWidth() {
            return values.get("width");
        }

        public Object getHeight() {
            return values.get("height");
        }
    }

    /**
     * Mixes offsets and sizes wrapped by record with a string list and a nested RangeLimits; each
     * getter builds a new wrapper per call, so nothing is cached.
     */
    public static class PaperInfo extends Model {
        public PaperInfo(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getXOffset() {
            return record("xOffset");
        }

        public FaxJobRecord getYOffset() {
            return record("yOffset");
        }

        public FaxJobRecord getMaxSize() {
            return record("maxSize");
        }

        public FaxJobRecord getMinSize() {
            return record("minSize");
        }

        public List<String> getFormats() {
            return getStringListValue("formats");
        }

        /**
         * Null when getMapValue finds no range object; otherwise a RangeLimits whose minimum,
         * maximum and step stay untyped.
         */
        public RangeLimits getRange() {
            Map<String, Object> map = getMapValue("range");
            return (map == null) ? null : new RangeLimits(map);
        }
    }

    /**
     * Three children wrapped by record; Info.getSizeArea builds this view.
     */
    public static class Area extends Model {
        public Area(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getX() {
            return record("x");
        }

        public FaxJobRecord getY() {
            return record("y");
        }

        public FaxJobRecord getSize() {
            return record("size");
        }
    }

    /**
     * The type that ScannerCapability.getFileSetting returns: three string lists, a zoom wrapped
     * by record, and two Boolean lists read through flags.
     */
    public static class Attributes extends Model {
        public Attributes(Map<String, Object> values) {
            super(values);
        }

        public List<String> getColorList() {
            return getStringListValue("colorList");
        }

        public List<String> getResolutionList() {
            return getStringListValue("resolutionList");
        }

        public List<String> getFormatList() {
            return getStringListValue("formatList");
        }

        public FaxJobRecord getZoom() {
            return record("zoom");
        }

        public List<Boolean> getPresentStates() {
            return flags("presentStates");
        }

        public List<Boolean> getEnabledStates() {
            return flags("enabledStates");
        }
    }

    /**
     * Built by Settings.getCapabilities; getRange wraps its range object the same way
     * PaperInfo.getRange does.
     */
    public static class Capabilities extends Model {
        public Capabilities(Map<String, Object> values) {
            super(values);
        }

        public List<String> getMediaTypes() {
            return getStringListValue("mediaTypes");
        }

        public FaxJobRecord getResolution() {
            return record("resolution");
        }

        public RangeLimits getRange() {
            Map<String, Object> map = getMapValue("range");
            return (map == null) ? null : new RangeLimits(map);
        }

        public List<String> getColorModes() {
            return getStringListValue("colorModes");
        }
    }

    /**
     * Built by Info.getColor from three children wrapped by record and a string list.
     */
    public static class Color extends Model {
        public Color(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getFirst() {
            return record("first");
        }

        public FaxJobRecord getSecond() {
            return record("second");
        }

        public FaxJobRecord getThird() {
            return record("third");
        }

        public List<String> getNames() {
            return getStringListValue("names");
        }
    }

    /**
     * Four Boolean lists read through flags, under separate keys flagsA to flagsD, with records
     * and string lists between them.
     */
    public static class Details extends Model {
        public Details(Map<String, Object> values) {
            super(values);
        }

        public List<Boolean> getFlagsA() {
            return flags("flagsA");
        }

        public FaxJobRecord getPrimary() {
            return record("primary");
        }

        public List<String> getOptions() {
            return getStringListValue("options");
        }

        public List<Boolean> getFlagsB() {
            return flags("flagsB");
        }

        public FaxJobRecord getSecondary() {
            return record("secondary");
        }

        public List<String> getEntries() {
            return getStringListValue("entries");
        }

        public List<Boolean> getFlagsC() {
            return flags("flagsC");
        }

        public List<Boolean> getFlagsD() {
            return flags("flagsD");
        }
    }

    /**
     * Built by Setup.getDevice; status is read with mode and level with record.
     */
    public static class Device extends Model {
        public Device(Map<String, Object> values) {
            super(values);
        }

        public ModeRecord getStatus() {
            return mode("status");
        }

        public FaxJobRecord getLevel() {
            return record("level");
        }
    }

    /**
     * Built by Info.getDocument.
     */
    public static class Document extends Model {
        public Document(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getSize() {
            return record("size");
        }

        public List<String> getTypes() {
            return getStringListValue("types");
        }
    }

    /**
     * Three Boolean lists under the keys first, second and third; Color uses the same key names
     * but reads them as records.
     */
    public static class Flags extends Model {
        public Flags(Map<String, Object> values) {
            super(values);
        }

        public List<Boolean> getFirst() {
            return flags("first");
        }

        public List<Boolean> getSecond() {
            return flags("second");
        }

        public List<Boolean> getThird() {
            return flags("third");
        }
    }

    /**
     * Built by Settings.getOptions; each child map becomes its own view, for example document
     * becomes a Document and paper a PaperInfo, and each getter gives null when getMapValue finds
     * no map under its key.
     */
    public static class Info extends Model {
        public Info(Map<String, Object> values) {
            super(values);
        }

        public List<String> getNames() {
            return getStringListValue("names");
        }

        public Document getDocument() {
            Map<String, Object> map = getMapValue("document");
            return (map == null) ? null : new Document(map);
        }

        public Area getSizeArea() {
            Map<String, Object> map = getMapValue("sizeArea");
            return (map == null) ? null : new Area(map);
        }

        public PaperInfo getPaper() {
            Map<String, Object> map = getMapValue("paper");
            return (map == null) ? null : new PaperInfo(map);
        }

        public Color getColor() {
            Map<String, Object> map = getMapValue("color");
            return (map == null) ? null : new Color(map);
        }
    }

    public static class OptionSet extends Model {
        public OptionSet(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getPrimary() {
            return record("primary");
        }

        public FaxJobRecord getSecondary() {
            return record("secondary");
        }

        public FaxJobRecord getTertiary() {
            return record("tertiary");
        }

        /**
         * Returns the raw map value rather than a boolean, so a missing autoDetect gives null and
         * callers must check the value's type.
         */
        public Object isAutoDetect() {
            return values.get("autoDetect");
        }

        public List<Boolean> getEnabledFlags() {
            return flags("enabledFlags");
        }

        public List<Boolean> getFlags() {
            return flags("flags");
        }
    }

    /**
     * Two string lists, each followed by a Boolean list read through flags.
     */
    public static class PageSettings extends Model {
        public PageSettings(Map<String, Object> values) {
            super(values);
        }

        public List<String> getPages() {
            return getStringListValue("pages");
        }

        public List<Boolean> getFlagsA() {
            return flags("flagsA");
        }

        public List<String> getSources() {
            return getStringListValue("sources");
        }

        public List<Boolean> getFlagsB() {
            return flags("flagsB");
        }
    }

    /**
     * Status is read with mode and the three edges with record; no bottom key is read.
     */
    public static class Position extends Model {
        public Position(Map<String, Object> values) {
            super(values);
        }

        public ModeRecord getStatus() {
            return mode("status");
        }

        public FaxJobRecord getTop() {
            return record("top");
        }

        public FaxJobRecord getLeft() {
            return record("left");
        }

        public FaxJobRecord getRight() {
            return record("right");
        }
    }

    /**
     * Built by Setup.getRange; its two bounds are wrapped by record, unlike the raw values of
     * RangeLimits.
     */
    public static class Range extends Model {
        public Range(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getMinimum() {
            return record("minimum");
        }

        public FaxJobRecord getMaximum() {
            return record("maximum");
        }
    }

    /**
     * Raw minimum, maximum and step values; built by PaperInfo, Capabilities and Ranges, the last
     * once for width and once for height.
     */
    public static class RangeLimits extends Model {
        public RangeLimits(Map<String, Object> values) {
            super(values);
        }

        public Object getMinValue() {
            return values.get("minValue");
        }

        public Object getMaxValue() {
            return values.get("maxValue");
        }

        public Object getStepValue() {
            return values.get("stepValue");
        }
    }

    /**
     * A mode list plus separate RangeLimits views for width and height, each null when getMapValue
     * finds no map under its key.
     */
    public static class Ranges extends Model {
        public Ranges(Map<String, Object> values) {
            super(values);
        }

        public List<String> getModes() {
            return getStringListValue("modes");
        }

        public RangeLimits getWidthRange() {
            Map<String, Object> map = getMapValue("widthRange");
            return (map == null) ? null : new RangeLimits(map);
        }

        public RangeLimits getHeightRange() {
            Map<String, Object> map = getMapValue("heightRange");
            return (map == null) ? null : new RangeLimits(map);
        }
    }

    public static class Settings extends Model {
        public Settings(Map<String, Object> values) {
            super(values);
        }

        public List<String> getLabels() {
            return getStringListValue("labels");
        }

        public Capabilities getCapabilities() {
            Map<String, Object> map = getMapValue("capabilities");
            return (map == null) ? null : new Capabilities(map);
        }

        /**
         * The options key is wrapped as an Info, not as an OptionSet.
         */
        public Info getOptions() {
            Map<String, Object> map = getMapValue("options");
            return (map == null) ? null : new Info(map);
        }

        public AreaLimits getArea() {
            Map<String, Object> map = getMapValue("area");
            return (map == null) ? null : new AreaLimits(map);
        }
    }

    /**
     * Built from device and range, which become Device and Range views; count is returned raw from
     * the map.
     */
    public static class Setup extends Model {
        public Setup(Map<String, Object> values) {
            super(values);
        }

        public Device getDevice() {
            Map<String, Object> map = getMapValue("device");
            return (map == null) ? null : new Device(map);
        }

        public Range getRange() {
            Map<String, Object> map = getMapValue("range");
            return (map == null) ? null : new Range(map);
        }

        public Object getCount() {
            return values.get("count");
        }
    }

    /** Area limits in the older form of the answer. */
    public static class LegacyAreaLimits extends AreaLimits {
        /**
         * Adds nothing to AreaLimits and reads the same six keys.
         */
        public LegacyAreaLimits(Map<String, Object> values) {
            super(values);
        }
    }
}

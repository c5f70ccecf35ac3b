package program.store;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.program.db.ProgramDataConverter;

/**
 * This class implements structure for storing program information.
 */
public class ProgramRecord {
    /** slf4j logger */
    private static final Logger LOG = LoggerFactory.getLogger(ProgramRecord.class);
    /** name */
    private String name;
    /** icon */
    private int icon;
    /** type */
    private String type;
    /** data */
    private String data;
    /** program id */
    private int id;

    /**
     * Get string "data" object content.
     *
     * @return Object content in string format.
     */
    public String getData() {
        LOG.trace("getData() - start");
        LOG.trace("getData() - end");
        return data;
    }

    /**
     * Get int "id" object content.
     *
     * @return Object content in int format.
     */
    public int getId() {
        LOG.trace("getID() - start");
        LOG.trace("getID() - end");
        return id;
    }

    /**
     * Get int "icon" object content.
     *
     * @return Object content in int format.
     */
    public int getIcon() {
        LOG.trace("getIcon() - start");
        LOG.trace("getIcon() - end");
        return icon;
    }

    /**
     * Get string "name" object content.
     *
     * @return Object content in string format.
     */
    public String getName() {
        LOG.trace("getName() - start");
        LOG.trace("getName() - end");
        return name;
    }

    /**
     * Get string "type" object content.
     *
     * @return Object content in string format.
     */
    public String getType() {
        LOG.trace("getType() - start");
        LOG.trace("getType() - end");
        return type;
    }

    /**
     * Get "type" object converted to an integer value.
     *
     * @return Object content (integer).
     */
    public int getTypeAsInteger() {
        LOG.trace("getTypeToInteger() - start");
        int integerType = ProgramDataConverter.getTypeCode(type);
        LOG.trace("getTypeToInteger() - end");
        return integerType;
    }

    /**
     * Set "data" object content.
     *
     * @param data setting object content in string format.
     */
    public void setData(String data) {
        LOG.trace("setData(String) - start");
        this.data = data;
        LOG.trace("setData(String) - end");
    }

    /**
     * Set "id" object content.
     *
     * @param id Setting object content.
     */
    public void setId(int id) {
        LOG.trace("setID(int) - start");
        this.id = id;
        LOG.trace("setID(int) - end");
    }

    /**
     * Set "icon" object content.
     *
     * @param icon Setting object content
     */
    public void setIcon(int icon) {
        LOG.trace("setIcon(int) - start");
        this.icon = icon;
        LOG.trace("setIcon(int) - end");
    }

    /**
     * Set "name" object content.
     *
     * @param name Setting object content (in string format).
     */
    public void setName(String name) {
        LOG.trace("setName(String) - start");
        this.name = name;
        LOG.trace("setName(String) - end");
    }

    /**
     * Set "type" object content.
     *
     * @param type Setting object content (in string format).
     */
    public void setType(String type) {
        LOG.trace("setType(String) - start");
        this.type = type;
        LOG.trace("setType(String) - end");
    }
}

package program.store;

import android.content.Context;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.program.db.ProgramDataConverter;
import com.velralio.smartdeviceconnector.model.program.db.ProgramDatabase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProgramManager provides methods for managing a program.
 */
public class ProgramManager {
    /** all types */
    public static final int ALL_TYPES = 100;
    /** a program type */
    public static final int TYPE_COPY = 0;
    /** a program type */
    public static final int TYPE_SCAN = 1;
    /** a program type */
    public static final int TYPE_FAX = 2;
    /** a program type */
    public static final int TYPE_PRINT = 3;
    /** failed */
    public static final int FAILURE = -1;
    /** success */
    public static final int SUCCESS = 0;

    /** slf4j logger */
    private static final Logger LOG = LoggerFactory.getLogger(ProgramManager.class);
    private ProgramDatabase store;

    /** max count. */
    public final int maxCount;

    /**
     * The limit of 50 is checked against the database row count, not against a list in memory.
     */
    public ProgramManager() {
        Context context = MyApplication.getAppContext();
        store = new ProgramDatabase(context);
        maxCount = 50;
    }

    /**
     * Get a program list.
     * You can specify a program type to get a program list.
     * If ALL_TYPES(100) is specified, returns the program list containing all types.
     *
     * @param type a program type, or all types
     * @return List of ProgramSummary class that contains index, type, name and icon
     */
    public List<ProgramSummary> getProgramList(int type) {
        LOG.trace("getProgramList(int) - start");

        // Delegates completely to the database, including how ALL_TYPES is handled.
        List<ProgramSummary> list = store.getProgramList(type);

        LOG.trace("getProgramList(int) - end");
        return list;
    }

    /**
     * Get a ProgramItem by program ID.
     *
     * @param programId ID to identify a program
     * @return ProgramItem to return
     */
    public ProgramItem getProgramItem(int programId) {
        LOG.trace("getProgramItem(int) - start");
        ProgramItem prog = new ProgramItem();
        // Any exception during the lookup, including a null record for an unknown id, is logged
        // and swallowed. The caller then gets a ProgramItem holding default values: id 0, type 0,
        // icon 0 and a null name.
        try {
            ProgramRecord item = store.getDataById(programId);
            prog.id = item.getId();
            prog.type = ProgramDataConverter.getTypeCode(item.getType());
            prog.name = item.getName();
            prog.icon = item.getIcon();

        } catch (Exception ex) {
            LOG.warn("getProgramItem(int) - exception ignored", ex);
        }
        LOG.trace("getProgramItem(int) - end");
        return prog;
    }

    /**
     * Add a program in data storage.
     * You can assign a type to the program.
     * If a program storage is already full, return -1.
     *
     * @param type a program type
     * @param name a program name
     * @param icon a program icon
     * @return 0 - success
     * -1 - this program was already full
     */
    public int add(String type, String name, int icon) {
        LOG.trace("add(String, String, int) - start");
        // The count is checked and the insert done as separate steps, so two callers adding at
        // once could both pass the check.
        if (!canAdd()) {
            LOG.trace("add(String, String, int) - end");
            return FAILURE;
        }
        store.insertData(type, name, icon);
        LOG.trace("add(String, String, int) - end");
        return SUCCESS;
    }

    /**
     * Remove a program.
     *
     * @param id a ID to identify a program
     * @return the result of the removal from the database
     */
    public int remove(int id) {
        LOG.trace("remove(int) - start");
        // Returns whatever ProgramDatabase.removeData reports, unlike ProgramStore.remove, which
        // returns an index.
        int num = store.removeData(id);
        LOG.trace("remove(int) - end");
        return num;
    }

    /**
     * Edit a program.
     *
     * @param id   a ID to identify a program
     * @param name a program name
     * @param icon a program icon
     * @return the result of the update in the database
     */
    public int edit(int id, String name, int icon) {
        LOG.trace("edit(int, String, int) - start");
        int num = store.updateData(id, name, icon);
        LOG.trace("edit(int, String, int) - end");
        return num;
    }

    /**
     * Check if a program can be added.
     *
     * @return false - a program cannot be added.
     * true  - the program can be added.
     */
    public boolean canAdd() {
        LOG.trace("addPreCheck() - start");
        int count = store.countProgramData();
        // Full once the count reaches maxCount, so the 50th row is the last one allowed.
        if (maxCount <= count) {
            LOG.trace("addPreCheck() - end");
            return false;
        }
        LOG.trace("addPreCheck() - end");
        return true;
    }

    /**
     * Apply a copy program settings before running the program.
     *
     * @param id an id for a program
     */
    public void applyCopySetting(int id) {
        LOG.trace("getFaxSetting(int) - start");
        // Unlike getProgramItem, this does not catch exceptions, so an unknown id fails here.
        ProgramRecord item = store.getDataById(id);
        ProgramDataConverter.restoreCopyData(item.getData());
        LOG.trace("getFaxSetting(int) - end");
    }

    /**
     * Apply a fax program settings before running the program.
     *
     * @param id an id for a program
     */
    public void applyFaxSetting(int id) {
        LOG.trace("getFaxSetting(int) - start");
        // Restores fax data.
        ProgramRecord item = store.getDataById(id);
        ProgramDataConverter.restoreFaxData(item.getData());
        LOG.trace("getFaxSetting(int) - end");
    }

    /**
     * Apply a scan program settings before running the program.
     *
     * @param id an id for a program
     */
    public void applyScanSetting(int id) {
        LOG.trace("getFaxSetting(int) - start");
        // Restores scan data.
        ProgramRecord item = store.getDataById(id);
        ProgramDataConverter.restoreScanData(item.getData());
        LOG.trace("getFaxSetting(int) - end");
    }

    /**
     * Apply a print program settings before running the program.
     *
     * @param id an id for program
     */
    public void applyPrintSetting(int id) {
        LOG.trace("getPrintSetting(int) - start");
        // Restores print data.
        ProgramRecord item = store.getDataById(id);
        ProgramDataConverter.restorePrintData(item.getData());
        LOG.trace("getPrintSetting(int) - end");
    }
}

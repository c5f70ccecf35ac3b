package program.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.velralio.smartdeviceconnector.MyApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProgramStore provides a permanent storage for programs.
 */
public class ProgramStore {
    /** the key of the number of programs */
    public static final String NUM_KEY = "num";
    /** the key of the program type */
    public static final String TYPE_KEY = "type";
    /** the key of the program id */
    public static final String ID_KEY = "id";
    /** the key of the program name */
    public static final String NAME_KEY = "name";
    /** the key of the program icon */
    public static final String ICON_KEY = "icon";

    /** slf4j logger */
    private static final Logger LOG = LoggerFactory.getLogger(ProgramStore.class);

    /** Preference database */
    private String prefsName = "Program";
    /**
     * Entries are kept newest first, and positions in this list are the 0-based indexes that get,
     * edit and remove take.
     */
    private Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences readPrefs;
    private List<ProgramItem> programs;

    /**
     * Upper bound on stored programs; add refuses once size reaches it, so at most 50 are kept.
     */
    public final int capacity;

    /**
     * Constructor
     */
    public ProgramStore() {
        capacity = 50;
        this.context = MyApplication.getAppContext();
        this.readPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The reader and the editor open the same preference file, so a commit made through the
        // editor is seen by later reads.
        this.editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

        read();
    }

    /**
     * Get a program by index. Program receives program index as 0-based.
     *
     * @param index 0-based index to identify a program
     * @return ProgramItem to return
     */
    public ProgramItem get(int index) {
        LOG.trace("get(int) - start");
        if (index < 0 || index >= programs.size()) {
            LOG.trace("get(int) - end");
            return null;
        }

        ProgramItem prog = programs.get(index);

        LOG.trace("get(int) - end");
        return prog;
    }

    /**
     * Get program list.
     * You can specify a program type to get a program list.
     * If ALL_TYPES(100) is specified, returns the program list containing all types.
     *
     * @param type a program type, or all types
     * @return List of ProgramSummary that contains index, type, name and icon
     */
    public List<ProgramSummary> getProgramList(int type) {
        LOG.trace("getProgramList(int) - start");
        List<ProgramSummary> programList = new ArrayList<ProgramSummary>();

        for (int index = 0; index < programs.size(); index++) {
            ProgramItem prog = programs.get(index);

            // ALL_TYPES is 100, which matches none of the type values 0 to 3, so it can act as a
            // wildcard here.
            if ((type == ProgramManager.ALL_TYPES) || (prog.type == type)) {
                ProgramSummary ps = new ProgramSummary();

                // The index reported is the position in the full list, not in the filtered result,
                // so it can be passed straight back to get, edit or remove.
                ps.index = index;
                ps.type = prog.type;
                ps.name = prog.name;
                ps.icon = prog.icon;
                programList.add(ps);
            }
        }

        LOG.trace("getProgramList(int) - end");
        return programList;
    }

    /**
     * Add a program.
     * You can assign a type to the program.
     *
     * If a program storage is already full, add() returns -1
     *
     * @param type a program type
     * @param id an ID to individuate the program
     * @param name a program name
     * @param icon a program icon
     * @return 0 - success
     *         -1 - this program was already full
     */
    public int add(int type, int id, String name, int icon) {
        LOG.trace("add(int, int, String, int) - start");
        if (!canAdd()) {
            LOG.trace("add(int, int, String, int) - end");
            return -1;
        }

        ProgramItem prog = new ProgramItem();

        prog.type = type;
        prog.id = id;
        prog.name = name;
        prog.icon = icon;

        /* Put new program on the top */
        programs.add(0, prog);

        // Adding at the front moves every other entry down by one. For example, an entry stored at
        // index 2 becomes index 3, so indexes held by callers go stale.
        write();
        LOG.trace("add(int, int, String, int) - end");
        return 0;
    }

    /**
     * Remove a program. Program receives program index as 0-based.
     *
     * @param index 0-based index to identify a program
     * @return index - SUCCESS
     *         -1 - The removed program index is incorrect.
     */
    public int remove(int index) {
        LOG.trace("remove(int) - start");
        if (index < 0 || index >= programs.size()) {
            LOG.trace("remove(int) - end");
            return -1;
        }

        // Every later entry moves up by one, and write renumbers the stored keys to match.
        programs.remove(index);

        write();
        LOG.trace("remove(int) - end");
        return index;
    }

    /**
     * Edit a program. Program receives program index as 0-based.
     *
     * @param index 0-based index to identify a program
     * @param name a program name
     * @param icon a program icon
     * @return index - SUCCESS
     *         -1 - The edited program index is incorrect.
     */
    public int edit(int index, String name, int icon) {
        LOG.trace("edit(int, String, int) - start");
        if (index < 0 || index >= programs.size()) {
            LOG.trace("edit(int, String, int) - end");
            return -1;
        }

        ProgramItem prog = programs.get(index);

        prog.name = name;
        prog.icon = icon;

        // The item is changed in place, so this write is what makes the change last.
        write();
        LOG.trace("edit(int, String, int) - end");
        return index;
    }

    /**
     * Check if a program can be added.
     *
     * @return false - a program cannot be added.
     *        true  - the program can be added.
     */
    public boolean canAdd() {
        LOG.trace("addPreCheck() - start");
        if (programs.size() >= capacity) {
            LOG.trace("addPreCheck() - end");
            return false;
        }

        LOG.trace("addPreCheck() - end");
        return true;
    }

    /**
     * Read program database from permanent storage
     */
    public void read() {
        LOG.trace("read() - start");
        // The list is replaced and not added to, so calling read again discards any unsaved
        // changes in memory.
        programs = new LinkedList<ProgramItem>();

        /* Read from permanent storage */
        int num = readPrefs.getInt(NUM_KEY, 0);
        for (int index = 0; index < num; index++) {
            // Each field sits under its key name followed by the decimal index, for example
            // "type0" and "name0" for the first program.
            String typeKey = TYPE_KEY + Integer.toString(index);
            String idKey = ID_KEY + Integer.toString(index);
            String nameKey = NAME_KEY + Integer.toString(index);
            String iconKey = ICON_KEY + Integer.toString(index);

            ProgramItem prog = new ProgramItem();

            prog.type = readPrefs.getInt(typeKey, -1);
            prog.id   = readPrefs.getInt(idKey, -1);
            prog.name = readPrefs.getString(nameKey, "");
            prog.icon = readPrefs.getInt(iconKey, -1);

            // A negative type, id or icon, including the -1 used when a key is absent, ends the
            // load there. Entries at that index and beyond are dropped even if num counts them.
            if (prog.type < 0 || prog.id < 0 || prog.icon < 0) {
                break;
            }

            programs.add(prog);
        }

        LOG.trace("read() - end");
    }

    /**
     * Write program database into permanent storage
     */
    public void write() {
        LOG.trace("write() - start");
        // Clearing first removes keys left over from higher indexes when the list has shrunk, for
        // example "type5" after going from six entries to five.
        editor.clear();

        /* Write to permanent storage */
        int num = programs.size();
        editor.putInt(NUM_KEY, num);

        for (int index = 0; index < num; index++) {
            String typeKey = TYPE_KEY + Integer.toString(index);
            String idKey = ID_KEY + Integer.toString(index);
            String nameKey = NAME_KEY + Integer.toString(index);
            String iconKey = ICON_KEY + Integer.toString(index);

            ProgramItem prog = programs.get(index);

            editor.putInt(typeKey, prog.type);
            editor.putInt(idKey, prog.id);
            editor.putString(nameKey, prog.name);
            editor.putInt(iconKey, prog.icon);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();

        LOG.trace("write() - end");
    }
}

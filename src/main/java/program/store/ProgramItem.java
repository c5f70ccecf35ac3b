package program.store;

/**
 * ProgramItem implements structure of program data set.
 */
public class ProgramItem {
    /** Type of program */
    public int type;

    /** ID of program */
    public int id;

    /** Name of program */
    public String name;

    /** Icon of program */
    public int icon;
}

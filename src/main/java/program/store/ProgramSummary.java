package program.store;

/**
 * This class summarizes a program.
 */
public class ProgramSummary {
    /** Index of program */
    public int index;

    /** Type of program */
    public int type;

    /** Name of program */
    public String name;

    /** Icon of program */
    public int icon;
}

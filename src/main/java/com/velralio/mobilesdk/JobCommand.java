package com.velralio.mobilesdk;

/**
 * an enumeration of possible commands for a job submission.
 */
enum JobCommand {

    /** job type CreateHandle */
    CREATE_HANDLE(0),
    /** job type StartJob */
    START_JOB(1),
    /** caps */
    GET_DEVICE_CAPS(2),
    /** print one page */
    PRINT_PAGE_IMAGE(3),
    /** job abort */
    ABORT_JOB(4),
    /** open a file */
    FILE_OPEN(5),
    /** end the job */
    END_JOB(6),
    /** get PJL */
    GET_PJL(7),
    /** get start command */
    GET_START_COMMAND(8),
    /** get end job command */
    GET_END_COMMAND(9),
    /** not set */
    OTHER(10);

    /**
     * The explicit code is what crosses the boundary, so values must stay unique for fromCode to
     * resolve them.
     */
    private int code;

    JobCommand(int code) {
        this.code = code;
    }

    /**
     * get the job type for a specific code.
     *
     * @param code the 0-based enum id
     * @return the job command, or OTHER if the code is unknown
     */
    static JobCommand fromCode(int code) {
        // Linear scan over 11 values. An unknown code such as 42, or a negative one, returns OTHER
        // rather than null or an exception.
        for (JobCommand e : values()) {
            if (code == e.getCode()) {
                return e;
            }
        }
        return OTHER;
    }

    /**
     * get the enum for the id.
     *
     * @return a code between 0 and 10
     */
    int getCode() {
        return this.code;
    }
}

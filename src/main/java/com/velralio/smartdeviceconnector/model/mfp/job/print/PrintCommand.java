/*
 * Print commands paired with numeric codes, with a lookup that maps a received code back to its
 * constant.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

enum PrintCommand {
    CREATE_HANDLE(0x00), START_JOB(0x01), GET_DEVICE_CAPS(0x02), PRINT_PAGE_IMAGE(0x03), ABORT_JOB(0x04), FILE_OPEN(
            0x05), END_JOB(0x06), GET_PJL(0x07), GET_START_COMMAND(0x08), GET_END_COMMAND(0x09),OTHER(10);
    private int code;

    PrintCommand(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order; any unmatched code, such as 42, returns OTHER, whose own code is
     * 10.
     */
    static PrintCommand fromCode(int i){
        for (PrintCommand item : values()) {
            if(i == item.getCode()){
                return item;
            }
        }
        return OTHER;
    }

    int getCode() {
        return code;
    }

}

/*
 * Maps IPP operations to the 16-bit operation id that IppRequestBody writes into the request
 * header after the two version bytes.
 */
package com.velralio.smartdeviceconnector.model.ipp;

enum OperationCode {
    PRINT_JOB((short) 0x0002),
    VALIDATE_JOB((short) 0x0004),
    CANCEL_JOB((short) 0x0008),
    GET_JOB_ATTRIBUTES((short) 0x0009),
    GET_JOBS((short) 0x000A),
    GET_PRINTER_ATTRIBUTES((short) 0x000B),

    PAUSE_PRINTER((short) 0x0010),
    RESUME_PRINTER((short) 0x0011),
    PURGE_JOBS((short) 0x0012);

    private final short code;

    OperationCode(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }
}

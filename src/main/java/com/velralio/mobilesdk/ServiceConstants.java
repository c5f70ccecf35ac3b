/*
 * Groups fixed values shared inside the package: retry settings and ten service UUIDs.
 */
package com.velralio.mobilesdk;

import java.util.UUID;

class ServiceConstants {

    static class RetryConstants {
        /**
         * These static final ints are compile-time constants, so their values are inlined into the
         * code that uses them.
         */
        static final int DEFAULT_TIMEOUT_MS = 300;

        static final int MAX_RETRY_COUNT = 3;
    }

    /**
     * サービスID
     */
    static class ServiceUuids {
        /**
         * Each UUID is parsed once when ServiceUuids is initialized. A malformed string would make
         * UUID.fromString throw and the class fail to initialize, so edits must keep the
         * 8-4-4-4-12 hex layout.
         */
        static final UUID SERVICE_UUID_1 = UUID.fromString("15E84E6B-4673-4293-A210-C150FCDEC4B0");

        static final UUID SERVICE_UUID_2 = UUID.fromString("4C2AA58C-FC7D-42DE-8EC0-B8F29E3D1172");

        static final UUID SERVICE_UUID_3 = UUID.fromString("D0C37058-31E7-4C2A-AE93-B87BDFE4874D");

        static final UUID SERVICE_UUID_4 = UUID.fromString("62901A77-7F59-4488-9670-379329425ED2");

        static final UUID SERVICE_UUID_5 = UUID.fromString("9C949BCF-76A2-4078-B600-1A061EF0A494");

        static final UUID SERVICE_UUID_6 = UUID.fromString("B4A4A230-8488-464C-BA18-B0EDDF196688");

        static final UUID SERVICE_UUID_7 = UUID.fromString("80E8F6C3-DC8B-4B4F-B5DD-9ADF874269B6");

        static final UUID SERVICE_UUID_8 = UUID.fromString("69529B6C-720A-4C1D-A086-1AACD86B6391");

        static final UUID SERVICE_UUID_9 = UUID.fromString("80339C39-1EBF-4ED9-8C39-B51141C03222");

        static final UUID SERVICE_UUID_10 = UUID.fromString("A888B7D1-1F08-451B-8294-08572BA33BF2");
    }
}

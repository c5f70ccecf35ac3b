package com.velralio.smartdeviceconnector.model.smb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A file is put on a share of the SMB stand-in (a folder per host and share). */
public class SmbConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File share;

    @Before
    public void makeShare() throws Exception {
        File root = folder.newFolder("smb");
        // The host and share folder names must match the constructor arguments in the tests; a
        // share named nothere has no folder here, which is the missing share.
        share = new File(new File(root, "127.0.0.1"), "print");
        assertTrue(share.mkdirs());
        System.setProperty("standin.smb.root", root.getPath());
    }

    @After
    public void dropRoot() {
        System.clearProperty("standin.smb.root");
    }

    @Test
    public void fileIsWrittenToTheShareAndDeleted() throws Exception {
        // 70000 random bytes from the fixed seed 7, so every run writes the same content.
        byte[] data = new byte[70000];
        new Random(7).nextBytes(data);
        File source = folder.newFile("job.prn");
        Files.write(source.toPath(), data);

        SmbConnection connection = new SmbConnection("127.0.0.1", "print", "user", "pass", "WORKGROUP");
        assertEquals(SmbConnection.ConnectResult.SUCCESS, connection.connect());
        assertTrue(connection.createFile("job.prn"));
        assertTrue(connection.writeFile(source.getPath()));
        // The handle is closed before the copy on the share is read and compared.
        connection.closeFileHandle();
        assertArrayEquals(data, Files.readAllBytes(new File(share, "job.prn").toPath()));

        assertTrue(connection.deleteFile("job.prn"));
        assertFalse(new File(share, "job.prn").exists());
        connection.disconnect();
    }

    @Test
    public void missingShareIsAMountError() {
        SmbConnection connection = new SmbConnection("127.0.0.1", "nothere", "user", "pass", "WORKGROUP");
        assertEquals(SmbConnection.ConnectResult.MOUNT_ERROR, connection.connect());
        // After the failed connect, writeFile is expected to return false rather than throw.
        assertFalse(connection.writeFile("/no/such/file"));
        connection.disconnect();
    }
}

// Stands in for the native SMB client library: a share \\host\share is the folder <root>/host/share (root: system property standin.smb.root, else <tmp>/smb-standin).
package jp.co.itaccess.mpsample;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class MPJni {

    private static final Map<String, File> mounts = new HashMap<>();
    private static final Map<Long, FileOutputStream> handles = new HashMap<>();
    private static long nextHandle = 1;
    private static boolean started;

    private MPJni() {
    }

    private static File root() {
        String root = System.getProperty("standin.smb.root");
        return root != null ? new File(root) : new File(System.getProperty("java.io.tmpdir"), "smb-standin");
    }

    public static synchronized int udInit() {
        started = true;
        return 0;
    }

    public static synchronized void udStop() {
        started = false;
    }

    public static void nsInitGuard() {
    }

    public static void nsExitGuard() {
    }

    public static synchronized boolean ccInit() {
        return started;
    }

    public static synchronized void ccShutdown() {
        for (FileOutputStream out : handles.values()) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        handles.clear();
    }

    public static void udSetCredentials(String password, String domain, String userName) {
    }

    /** Non-zero when the server (the host's folder) is there. */
    public static int nqCheckClientUserCredentials(String host) {
        return new File(root(), host).isDirectory() ? 1 : 0;
    }

    /** Mounts \\host\share under mountName; -1 when the share's folder is missing. */
    public static synchronized int nqAddMount(String mountName, String shareFullName, int flags) {
        String[] parts = shareFullName.replaceFirst("^\\\\\\\\", "").split("\\\\", 2);
        if (parts.length != 2) {
            return -1;
        }
        File share = new File(new File(root(), parts[0]), parts[1]);
        if (!share.isDirectory()) {
            return -1;
        }
        mounts.put(mountName, share);
        return 0;
    }

    public static synchronized void nqRemoveMount(String mountName) {
        mounts.remove(mountName);
    }

    private static File resolve(String path) {
        for (Map.Entry<String, File> mount : mounts.entrySet()) {
            if (path.startsWith(mount.getKey() + "\\")) {
                return new File(mount.getValue(), path.substring(mount.getKey().length() + 1).replace('\\', '/'));
            }
        }
        return null;
    }

    /** Opens a file for writing on a mounted share; 0 on failure. */
    public static synchronized long ccCreateFile(String path, int access, int shareMode, int security,
            int disposition, short attributes, int flags, int template) {
        File file = resolve(path);
        if (file == null) {
            return 0;
        }
        try {
            long handle = nextHandle++;
            handles.put(handle, new FileOutputStream(file));
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes length bytes from the start of buffer; the count written goes into written. */
    public static synchronized boolean ccWriteFile(long handle, ByteBuffer buffer, int length, ByteBuffer written) {
        FileOutputStream out = handles.get(handle);
        if (out == null) {
            return false;
        }
        byte[] bytes = new byte[length];
        ByteBuffer source = buffer.duplicate();
        source.position(0);
        source.get(bytes, 0, length);
        try {
            out.write(bytes);
        } catch (IOException e) {
            return false;
        }
        written.putInt(0, length);
        return true;
    }

    public static synchronized void ccCloseHandle(long handle) {
        FileOutputStream out = handles.remove(handle);
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized boolean ccDeleteFile(String path) {
        File file = resolve(path);
        return file != null && file.delete();
    }
}

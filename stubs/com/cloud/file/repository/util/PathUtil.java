// Stand-in for the PathUtil of the com.cloud.file.repository library, which this project cannot have.
package com.cloud.file.repository.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Virtual paths are real paths with '/' as separator; FileMeta.uri carries them behind path://.
 */
public class PathUtil {
    private static final String SCHEME = "path://";

    public static String getVirtual(String real) {
        return real == null ? null : real.replace('\\', '/').replace(File.separatorChar, '/');
    }

    public static String getPath(String virtual) {
        if (virtual == null) { return null; }
        String path = virtual.startsWith(SCHEME) ? virtual.substring(SCHEME.length()) : virtual;
        return path.replace('/', File.separatorChar);
    }

    /** The fid: URL-safe Base64 of the path's UTF-8 bytes. */
    public static String encode(String path) {
        return Base64.getUrlEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }
}

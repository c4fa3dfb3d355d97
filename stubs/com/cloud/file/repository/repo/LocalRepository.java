// Stand-in for the LocalRepository of the com.cloud.file.repository library, which this project cannot have.
package com.cloud.file.repository.repo;

import com.cloud.file.repository.bean.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.springframework.util.FileSystemUtils;

/**
 * A FileRepository on the local disk.
 */
public class LocalRepository implements FileRepository {
    private static final Response<Void> OK = new Response<>(0, null);
    private static final Response<Void> FAIL = new Response<>(1, null);

    @Override
    public Response<File[]> lsFiles(String path) {
        File dir = new File(path);
        return dir.isDirectory() ? new Response<>(0, dir.listFiles()) : new Response<>(1, null);
    }

    @Override
    public Response<Void> makeDir(String path) {
        File dir = new File(path);
        return !dir.exists() && dir.mkdir() ? OK : FAIL;
    }

    @Override
    public Response<Void> delDir(String path) {
        File dir = new File(path);
        try {
            return dir.isDirectory() && FileSystemUtils.deleteRecursively(dir.toPath()) ? OK : FAIL;
        } catch (IOException e) {
            return FAIL;
        }
    }

    @Override
    public Response<Void> delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete() ? OK : FAIL;
    }

    /** Writes the stream to dir/filename, replacing what is there, and closes it. */
    @Override
    public Response<Void> uploadFile(String dir, String filename, InputStream in) {
        try (InputStream source = in) {
            Files.copy(source, new File(dir + File.separator + filename).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return OK;
        } catch (IOException e) {
            return FAIL;
        }
    }

    @Override
    public Response<InputStream> downloadFile(String dir, String fileName) {
        File file = new File(dir + File.separator + fileName);
        try {
            return file.isFile() ? new Response<>(0, new FileInputStream(file)) : new Response<>(1, null);
        } catch (IOException e) {
            return new Response<>(1, null);
        }
    }
}

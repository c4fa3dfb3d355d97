// Stand-in for the FileRepository of the com.cloud.file.repository library, which this project cannot have.
package com.cloud.file.repository.repo;

import com.cloud.file.repository.bean.Response;

import java.io.File;
import java.io.InputStream;

/**
 * Storage behind the file services; every path is a real path.
 */
public interface FileRepository {
    Response<File[]> lsFiles(String path);
    Response<Void> makeDir(String path);
    Response<Void> delDir(String path);
    Response<Void> delFile(String path);
    Response<Void> uploadFile(String dir, String filename, InputStream in);
    Response<InputStream> downloadFile(String dir, String fileName);
}

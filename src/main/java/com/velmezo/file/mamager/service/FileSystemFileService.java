/*
 * Operations the controllers use on the managed folders: listing, creating, deleting, renaming,
 * moving, uploading, downloading and zipping, each reporting the outcome as a boolean, a stream or
 * a list.
 */
package com.velmezo.file.mamager.service;

import com.velmezo.file.mamager.bean.FileMeta;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface FileSystemFileService {
    List<FileMeta> listRoots();

    List<FileMeta> listFiles(String path);

    boolean mkdir(String path,String name);
    boolean rmDir(String path);
    boolean rmFile(String path);
    boolean mv(String file,String targetPath,String targetName);
    boolean rename(String file,String rename);
    boolean upload(InputStream in,String path,String filename);
    boolean uploadZip(File file);
    InputStream downloadFile(String path,String fileName);
    InputStream downloadDir(String dir);
    boolean unzip(String name);
    boolean zip(String zip);
}

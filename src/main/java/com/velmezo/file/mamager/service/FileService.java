/*
 * Declares the file-manager operations over string paths: listing roots and directories, creating,
 * removing, moving and renaming entries, and moving content in and out as files, zip archives or
 * streams, with boolean results for success.
 */
package com.velmezo.file.mamager.service;

import com.velmezo.file.mamager.bean.FileMeta;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface FileService {

	public List<FileMeta> listRoots();
	
	public List<FileMeta> listFiles(String dir);

	public boolean mkdir(String path);
	
	public boolean rmDir(String path);

	public boolean rmFile(String path);

	public boolean mv(String file, String targetPath, String targetName);

	public boolean rename(String file, String rename);

	public boolean uploadFile(File file);

	public boolean uploadZip(File file);

	public InputStream downloadFile(String file);

	public InputStream downloadDir(String dir);

	public boolean unzip(String name);

	public boolean zip(String zip);
}

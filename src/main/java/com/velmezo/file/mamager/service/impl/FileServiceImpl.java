/*
 * Implements the file service over configured root directories: each incoming path is mapped to a
 * real path by PathUtil, then check confines it under one of the roots before FileRepository or
 * java.io acts on it. Listing turns each File into a FileMeta through getFileMeta, which reads
 * timestamps and derives the type and uri. Rename is done directly with File.renameTo, after a
 * same-directory test and a second root check. The injected repository and root configuration are
 * the shared state every method depends on.
 */
package com.velmezo.file.mamager.service.impl;

import com.cloud.file.repository.bean.Response;
import com.cloud.file.repository.repo.FileRepository;
import com.cloud.file.repository.util.PathUtil;
import com.velmezo.file.mamager.bean.FileMeta;
import com.velmezo.file.mamager.config.FileSysConfig;
import com.velmezo.file.mamager.service.FileService;
import com.velmezo.web.Operater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileServiceImpl implements FileService {

	@Autowired
	FileRepository fileRepository;
	
	@Autowired
	FileSysConfig fileSysConfig;

	@Override
	public List<FileMeta> listRoots() {
		List<FileMeta> list = new ArrayList<>();
		if (fileSysConfig == null) {
			return list;
		}
		if (Operater.isEmpty(fileSysConfig.getPaths())) {
			return list;
		}
		// Each configured root is mapped to its real path, and roots that don't exist on disk are
		// left out, so the result can be shorter than the configured list.
		fileSysConfig.getPaths().forEach(path -> {
			File file = new File(PathUtil.getPath(path));
			FileMeta fileMeta = getFileMeta(file);
			if (file.exists() && fileMeta != null) {
				list.add(fileMeta);
			}
		});
		return list;
	}
	
	// Creation time from file attributes; falls back to last-modified time if unavailable
	private Long getFileCreateTime(String filePath) {
	    File file = new File(filePath);
	    try {
	      Path path = Paths.get(filePath);
	      // NOFOLLOW_LINKS makes a symbolic link report its own creation time rather than its
	      // target's; any exception here, including a missing view, lands in the catch block.
	      BasicFileAttributeView basicview = Files.getFileAttributeView(path,
	          BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
	      BasicFileAttributes attr = basicview.readAttributes();
	      return attr.creationTime().toMillis();
	    } catch (Exception e) {
	      e.printStackTrace();
	      return file.lastModified();
	    }
	}
	
	/**
	 * Builds metadata only for an existing file and returns null when the file is null or absent,
	 * which is why callers check existence before adding the result.
	 */
	private FileMeta getFileMeta(File file) {
		FileMeta fileMeta = new FileMeta();
		if (file != null && file.exists()) {
			
			fileMeta.setName(file.getName());
			fileMeta.setCreated(getFileCreateTime(file.getAbsolutePath()));
			fileMeta.setUpdated(file.lastModified());
			fileMeta.setUri("path://" + PathUtil.getVirtual(file.getParent()) + "/" + file.getName());
			fileMeta.setDeleted(false);
			fileMeta.setDesc("");
			fileMeta.setDirecotry(file.isDirectory());
			fileMeta.setType("");
			if (file.isDirectory()) {
				fileMeta.setType("folder");
			}
			// The extension test runs after the folder test and overrides it, taking the text
			// after the last dot: "report.tar.gz" gives "gz", and a directory named "v1.2" gets
			// type "2".
			String filename = file.getName();
			if (filename.lastIndexOf(".") != -1) {
				fileMeta.setType(filename.substring(filename.lastIndexOf(".") + 1).trim());
			}
			fileMeta.setFid(PathUtil.encode(file.getAbsolutePath()));
			return fileMeta;
		}
		return null;
	}

	@Override
	public List<FileMeta> listFiles(String path) {
		String realPath = PathUtil.getPath(path);
		if (!check(realPath)) {
			return Collections.EMPTY_LIST;
		}
		Response<File[]> response = fileRepository.lsFiles(realPath);
		// A nonzero repository code means failure; it and an empty listing both return the shared
		// immutable empty list, so callers must not add to the result.
		if (response.getCode() != 0) {
			return Collections.EMPTY_LIST;
		}
		File[] files = response.getData();
		if (files == null || files.length == 0) {
			return Collections.EMPTY_LIST;
		}
		List<FileMeta> list = new ArrayList<>();
		for (File file : files) {
			if (file.exists()) {
				list.add(getFileMeta(file));
			}
		}
		return list;
	}

	/**
	 * Canonicalizing both sides resolves ".." and symbolic links before comparing, so
	 * "/data/a/../../etc" is rejected under root "/data"; Path.startsWith compares whole name
	 * elements, so "/data2" is not inside "/data". An IOException counts as outside every root.
	 */
	private boolean check(String path) {
		if (Operater.isEmpty(path) || fileSysConfig == null || Operater.isEmpty(fileSysConfig.getPaths())) {
			return false;
		}
		try {
			Path target = new File(path).getCanonicalFile().toPath();
			for (String root : fileSysConfig.getPaths()) {
				String basePath = PathUtil.getPath(root);
				if (basePath != null && target.startsWith(new File(basePath).getCanonicalFile().toPath())) {
					return true;
				}
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	
	/**
	 * 创建文件夹
	 * @param path 完整的路径
	 */
	@Override
	public boolean mkdir(String path) {
		if (Operater.isEmpty(path)) {
			return false;
		}
		String realPath = PathUtil.getPath(path);
		if (!check(realPath)) {
			return false;
		}
		Response response = fileRepository.makeDir(realPath);
		return response.getCode() == 0;
	}

	/**
	 * 删除文件夹
	 */
	@Override
	public boolean rmDir(String path) {
		String realPath = PathUtil.getPath(path);
		if (!check(realPath)) {
			return false;
		}
		Response response = fileRepository.delDir(realPath);
		if (response.getCode() == 0) {
			return true;
		}
		return false;
	}
	
	private String getRelativePath(String path) {
		if (Operater.isEmpty(path)) {
			return null;
		}
		List<String> paths = fileSysConfig.getPaths();
		for (String p : paths) {
			if (path.startsWith(p)) {
				return path.substring(p.length()).trim();
			}
		}
		return null;
	}
	
	@Override
	public boolean rmFile(String path) {
		String realPath = PathUtil.getPath(path);
		if (!check(realPath)) {
			return false;
		}
		Response response = fileRepository.delFile(realPath);
		if (response.getCode() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean mv(String file, String targetPath, String targetName) {

		return false;
	}
	
	/**
	 * 重命名
	 * @param file 完整虚拟路径
	 * @param rename 新名字
	 */
	@Override
	public boolean rename(String file, String rename) {
		if (Operater.hasEmpty(file, rename)) {
			return false;
		}
		String realPath = PathUtil.getPath(file);
		if (!check(realPath)) {
			return false;
		}
		File from = new File(realPath);
		if (from.exists()) {
			// The new name is appended to the parent as given, so a name holding separators or
			// ".." could point elsewhere; both isInSameDir and a second root check must pass
			// before renameTo runs.
			File to = new File(from.getParent() + File.separator + rename);
			if (!isInSameDir(from, to) || !check(to.getPath())) {
				return false;
			}
			return from.renameTo(to);
		}
		return false;
	}

	/**
	 * Compares canonical parents: for from "/r/a.txt" and to "/r/../b", the target's canonical
	 * parent is "/" and differs from "/r", so the rename is refused. A file with no parent or a
	 * failed canonicalization also returns false.
	 */
	private boolean isInSameDir(File from, File to) {
		File fromDir = from.getAbsoluteFile().getParentFile();
		if (fromDir == null) {
			return false;
		}
		try {
			File toDir = to.getCanonicalFile().getParentFile();
			return toDir != null && toDir.equals(fromDir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}
	

	@Override
	public boolean uploadFile(File file) {
		return false;
	}

	@Override
	public boolean uploadZip(File file) {
		return false;
	}

	@Override
	public InputStream downloadFile(String file) {
		return null;
	}

	@Override
	public InputStream downloadDir(String dir) {
		return null;
	}

	@Override
	public boolean unzip(String name) {
		return false;
	}

	@Override
	public boolean zip(String zip) {
		return false;
	}

}

/*
 * Carries out the file operations on the local disk, limited to the root folders in FileSysConfig.
 * Each public method converts the client path with PathUtil.getPath and passes the result through
 * check, which requires its canonical form to sit under a canonical root. It then calls
 * FileRepository, treating a Response code of 0 as success, or uses java.io and java.nio directly.
 * Listings become FileMeta objects through getFileMeta, and refusals and errors end as false, null
 * or an empty list.
 */
package com.velmezo.file.mamager.service.impl;

import com.cloud.file.repository.bean.Response;
import com.cloud.file.repository.repo.FileRepository;
import com.cloud.file.repository.util.PathUtil;
import com.velmezo.file.mamager.bean.FileMeta;
import com.velmezo.file.mamager.config.FileSysConfig;
import com.velmezo.file.mamager.service.FileSystemFileService;
import com.velmezo.web.Operater;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileSystemFileServiceImpl implements FileSystemFileService {
    @Autowired
    FileRepository fileRepository;

    @Autowired
    FileSysConfig fileSysConfig;

    @Override
    public List<FileMeta> listRoots() {
        List<FileMeta> list = new ArrayList<>();
        // Without a config or roots there is nothing to list, so an empty mutable list is
        // returned.
        if(fileSysConfig==null){return list;}
        if(Operater.isEmpty(fileSysConfig.getPaths())){ return list;}
       fileSysConfig.getPaths().forEach( path -> {
           File file = new File(PathUtil.getPath(path));
           FileMeta fileMeta = getFileMeta(file);
           if(file.exists() && fileMeta!=null){
               list.add(fileMeta);
           }
       });
        return list;
    }

    /**
     * Reads the creation time without following symbolic links; if reading fails, the error is
     * printed and the last-modified time in milliseconds is used instead.
     */
    private Long getFileCreateTime(String filePath){
        File file = new File(filePath);
        try{
            Path path = Paths.get(filePath);
            BasicFileAttributeView basicview = Files.getFileAttributeView(path, BasicFileAttributeView.class, LinkOption.NOFOLLOW_LINKS );
            BasicFileAttributes attr = basicview.readAttributes();
            return attr.creationTime().toMillis();
        }catch (Exception e){
            e.printStackTrace();
        }
        return file.lastModified();
    }

    /**
     * Returns null for a null or missing file, so callers must check existence first or handle
     * null.
     */
    private FileMeta getFileMeta(File file){
        FileMeta fileMeta = new FileMeta();
        if(file!=null && file.exists()){
            fileMeta.setName(file.getName());
            fileMeta.setCreated(getFileCreateTime(file.getAbsolutePath()));
            fileMeta.setUpdated(file.lastModified());
            fileMeta.setUri("path://"+ PathUtil.getVirtual(file.getParent())+"/"+file.getName());
            fileMeta.setDeleted(false);
            fileMeta.setDesc("");
            fileMeta.setDirecotry(file.isDirectory());
            fileMeta.setType("");
            // For example, a folder named photos gets type folder, archive.tar.gz gets gz, and a
            // file named README keeps the empty type.
            if(file.isDirectory()){  fileMeta.setType("folder"); }
            String filename = file.getName();
            // the file extension overrides the type, even for directories
            if(filename.lastIndexOf(".")!=-1){
                fileMeta.setType(filename.substring(filename.lastIndexOf(".")+1).trim());
            }
            fileMeta.setFid(PathUtil.encode(file.getAbsolutePath()));
            return fileMeta;
        }
        return null;
    }

    @Override
    public List<FileMeta> listFiles(String path) {
        String realPath = PathUtil.getPath(path);
        // Collections.EMPTY_LIST is immutable, so callers must copy it before adding entries.
        if(!check(realPath)){return Collections.EMPTY_LIST;}
        Response<File[]> response = fileRepository.lsFiles(realPath);
        if(response.getCode()!=0){return Collections.EMPTY_LIST;}
        File[] files = response.getData();
        if(files==null || files.length==0){return Collections.EMPTY_LIST;}
        List<FileMeta> list = new ArrayList<>();
        for(File file:files){
            // Entries deleted between the listing and this loop are skipped, which keeps
            // getFileMeta from adding null.
            if(file.exists()){
                list.add(getFileMeta(file));
            }
        }
        return list;
    }

    /**
     * Canonicalization removes . and .. segments and resolves links, and Path.startsWith compares
     * whole name elements: with root /srv/data, /srv/data/docs passes while /srv/data/../etc and
     * /srv/database fail.
     */
    private boolean check(String path) {
        if(Operater.isEmpty(path) || fileSysConfig==null || Operater.isEmpty(fileSysConfig.getPaths())){ return false; }
        try{
            Path target = new File(path).getCanonicalFile().toPath();
            for(String root:fileSysConfig.getPaths()){
                String basePath = PathUtil.getPath(root);
                if(basePath==null){ continue; }
                Path base = new File(basePath).getCanonicalFile().toPath();
                if(target.startsWith(base)){ return true; }
            }
        }catch (IOException e){
            return false;
        }
        return false;
    }

    @Override
    public boolean mkdir(String path, String name) {
        if(Operater.isEmpty(path)){ return false;}
        String realPath = PathUtil.getPath(path);
        // Checking the child as well stops a name such as ../x from creating a folder outside the
        // roots.
        if(!check(realPath) || !check(realPath+File.separator+name)){ return false; }
        Response response = fileRepository.makeDir(realPath+File.separator+name);
        return response.getCode()==0;
    }

    @Override
    public boolean rmDir(String path) {
        String realPath = PathUtil.getPath(path);
        if(!check(realPath)){ return false; }
        Response response = fileRepository.delDir(realPath);
        if(response.getCode()==0){
            return true;
        }
        return false;
    }

    /**
     * Strips the first configured root, in list order, that is a plain string prefix of path; with
     * root R and path R/docs it gives /docs, else null.
     */
    private String getRelativePath(String path) {
        if(Operater.isEmpty(path)){ return null; }
        List<String> paths = fileSysConfig.getPaths();
        for(String p:paths){
            if(path.startsWith(p)){
                return path.substring(p.length()).trim();
            }
        }
        return null;
    }


    @Override
    public boolean rmFile(String path){
        String realPath = PathUtil.getPath(path);
        if(!check(realPath)){ return false; }
        Response response = fileRepository.delFile(realPath);
        if(response.getCode()==0){
            return true;
        }
        return false;
    }

    @Override
    public boolean mv(String file, String targetPath, String targetName) {
        return false;
    }

    @Override
    public boolean rename(String file, String rename) {
        if(Operater.hasEmpty(file,rename)){
            return false;
        }
        String realPath = PathUtil.getPath(file);
        if(!check(realPath)){ return false; }
        File from = new File(realPath);
        if(from.exists()){
            // The new name is joined to the same parent and checked again, so a name containing ..
            // cannot leave the roots; renameTo reports failure as false.
            File to = new File(from.getParent()+File.separator+rename);
            if(!check(to.getPath())){ return false; }
            return from.renameTo(to);
        }
        return false;
    }

    @Override
    public boolean upload(InputStream in, String path, String filename) {
        String realPath = PathUtil.getPath(path);
        // Both the folder and the final file path must pass, so a filename containing .. cannot
        // escape the roots.
        if(!check(realPath) || !check(realPath+File.separator+filename)){ return false; }
        return fileRepository.uploadFile(realPath,filename,in).getCode()==0;
    }

    @Override
    public boolean uploadZip(File file) {
        return false;
    }

    @Override
    public InputStream downloadFile(String remotePath, String fileName) {
        String path = PathUtil.getPath(remotePath);
        // On success the caller owns the returned stream and must close it.
        if(!check(path) || !check(path+File.separator+fileName)){ return null; }
        Response<InputStream> r = fileRepository.downloadFile(path,fileName);
        return r.getCode()==0?r.getData():null;
    }

    /**
     * The folder's files zipped in memory, entries named relative to the folder.
     */
    @Override
    public InputStream downloadDir(String dir) {
        String realPath = PathUtil.getPath(dir);
        if(!check(realPath) || !new File(realPath).isDirectory()){ return null; }
        Path base = Paths.get(realPath);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip stream must be closed, which writes the archive's central directory, before
        // toByteArray runs below; taking the bytes earlier would give an incomplete archive.
        try(ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(base)){
            // Only regular files get entries, so empty subfolders are absent from the archive; the
            // cast lets the stream feed a for-each loop.
            for(Path file:(Iterable<Path>) files.filter(Files::isRegularFile)::iterator){
                // With base /srv/data/docs and file /srv/data/docs/a/b.txt, relativize yields
                // a/b.txt with the platform separator, which then goes through
                // PathUtil.getVirtual.
                zip.putNextEntry(new ZipEntry(PathUtil.getVirtual(base.relativize(file).toString())));
                Files.copy(file,zip);
                zip.closeEntry();
            }
        }catch (IOException e){
            return null;
        }
        return new ByteArrayInputStream(bytes.toByteArray());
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

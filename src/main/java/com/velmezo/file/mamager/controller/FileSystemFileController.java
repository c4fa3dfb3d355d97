/*
 * REST endpoints for browsing and changing the managed folders: list the configured roots or one
 * folder, delete a file or folder, rename, and create a folder. Each handler forwards to
 * FileSystemFileService, which requires paths to stay under a configured root, and maps its
 * boolean result to R.isOK or R.isFail.
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.file.mamager.service.FileSystemFileService;
import com.velmezo.web.Operater;
import com.velmezo.web.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("file/system/api/v1/file")
public class FileSystemFileController {
    private static final Logger log = LoggerFactory.getLogger(FileSystemFileController.class);


    @Autowired
    FileSystemFileService fileSystemFileService;
    @GetMapping("/root")
    public R listHomeFiles(){
        return R.isOK().data(fileSystemFileService.listRoots());
    }

    /**
     * No validation here; the service answers with an empty list when the path is empty or falls
     * outside every root.
     */
    @GetMapping("/path")
    public R listFilesByName(String path){
        return R.isOK().data(fileSystemFileService.listFiles(path));
    }

    @PostMapping("/del/file")
    public R deleteFile(String path){
        if(Operater.isEmpty(path)){
            return R.isFail().message("path is required.");
        }
        return fileSystemFileService.rmFile(path)?R.isOK():R.isFail();
    }

    @PostMapping("/del/dir")
    public R deleteDir(String path){
        if(Operater.isEmpty(path)){
            return R.isFail().message("path is required.");
        }
        return fileSystemFileService.rmDir(path)?R.isOK():R.isFail();
    }

    /**
     * name is the new bare name; the service resolves it in the same parent folder.
     */
    @PostMapping("/rename")
    public R rename(String path,String name){
        if(Operater.hasEmpty(path,name)){
            return R.isFail().message("path and name are required.");
        }
        return fileSystemFileService.rename(path,name)?R.isOK():R.isFail();
    }

    /**
     * The folder is created as path plus separator plus name.
     */
    @PostMapping("/mkdir")
    public R mkdir(String path,String name){
        if(Operater.hasEmpty(path,name)){
            return R.isFail().message("path and name are required.");
        }
        return fileSystemFileService.mkdir(path,name)?R.isOK():R.isFail();
    }
}

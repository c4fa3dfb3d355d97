/*
 * Exposes file-system operations under file/system/api/v1/file by passing request parameters
 * straight to the injected FileService and wrapping what it returns. The two GET handlers put the
 * service's listing into R.isOK().data(...) without checking input. The three POST handlers first
 * test their parameters with Operater and stop early with R.isFail() and a message. Otherwise they
 * turn the service's boolean into R.isOK() or R.isFail().
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.file.mamager.service.FileService;
import com.velmezo.web.Operater;
import com.velmezo.web.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("file/system/api/v1/file")
public class FileController {  

    private static final Logger log = LoggerFactory.getLogger(FileController.class);  
            

    @Autowired
    FileService fileService;

    @GetMapping("/root")
    public R listHomeFiles(){

        return R.isOK().data(fileService.listRoots());
    }

    @GetMapping("/path")
    public R listFilesByName(String path){

        return R.isOK().data(fileService.listFiles(path));
    }

    @PostMapping("/del/file")
    public R deleteFile(String path){
        if( Operater.isEmpty(path)){

            return R.isFail().message("path is required.");
        }
        
        // Only the service's boolean picks the reply here, so a false result comes back as
        // R.isFail() with no message, unlike the empty-path case above.
        return fileService.rmFile(path) ? R.isOK() :R.isFail();
    }

    @PostMapping("/del/dir")
    public R deleteDir(String path){        
        if( Operater.isEmpty(path)){

            return R.isFail().message("path is required.");
        }
        return fileService.rmDir(path) ? R.isOK() :R.isFail();
    }

    @PostMapping("/rename")
    public R rename(String path, String name){
        // Both values are tested in one hasEmpty call, so the failure message names both even when
        // only one of them is missing.
        if( Operater.hasEmpty(path, name)){

            return R.isFail().message("path and name are required.");
        }
                        
        return fileService.rename(path, name) ? R.isOK() :R.isFail();
    }

}

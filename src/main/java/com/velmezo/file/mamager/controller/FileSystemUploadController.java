/*
 * Accepts a multipart upload and stores it under the given folder using the client's original
 * filename. A missing part or a failure to open its stream yields R.isFail; otherwise the
 * service's boolean decides the reply. The image endpoint delegates to the same handler.
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.file.mamager.service.FileSystemFileService;
import com.velmezo.web.R;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("file/system/api/v1/upload")
public class FileSystemUploadController {
    private static final Logger log = LoggerFactory.getLogger(FileSystemUploadController.class);
    @Autowired
    FileSystemFileService fileSystemFileService;

    @RequestMapping(value="/file",method = RequestMethod.POST)
    public R uploadFile(@RequestParam(value="file",required = false) MultipartFile file , String path){
        if(file==null){return R.isFail();}
        InputStream inputStream = null;
        try {
            inputStream = file.getInputStream();
        } catch (IOException e) {
            return R.isFail();
        }
        String filename = file.getOriginalFilename();
        // path is not checked here; the service rejects it unless both the folder and folder plus
        // filename lie under a configured root.
        boolean ret = fileSystemFileService.upload(inputStream,path,filename);
        return ret?R.isOK():R.isFail();
    }

    /**
     * Same behaviour and parameters as /file, only a different URL.
     */
    @PostMapping("/img")
    public R uploadImage(@RequestParam(value="file",required = false) MultipartFile file , String path){
        return uploadFile(file,path);
    }
}

/*
 * Maps two POST handlers under file/system/api/v1/upload, for /file and /img; neither takes
 * parameters or reads the request body, and both answer with R.isOK().
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.web.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("file/system/api/v1/upload")
public class UploadController {
    
    private static final Logger log = LoggerFactory.getLogger(UploadController.class);
    
    @PostMapping("/file")
    public R uploadFile(){
        
        return R.isOK();
    }

    @PostMapping("/img")
    public R uploadImage(){

        return R.isOK();
    }
}

/*
 * Maps two POST handlers under file/system/api/v1/download, for /file and /dir; neither takes
 * parameters or reads the request, and /file answers R.isOK() while /dir answers R.isFail().
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.web.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("file/system/api/v1/download")
public class DownloadFile {
    
    private static final Logger log = LoggerFactory.getLogger(DownloadFile.class);
    
    @PostMapping("/file")
    public R downloadFile(){
        
        return R.isOK();
    }

    @PostMapping("/dir")
    public R downloadDir(){

        return R.isFail();
    }
}

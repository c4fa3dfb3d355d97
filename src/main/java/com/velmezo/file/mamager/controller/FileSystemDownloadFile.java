/*
 * Streams either one file or a whole folder, zipped by the service, back to the client as an
 * attachment. Both endpoints require path and fetch an InputStream from FileSystemFileService.
 * They answer with a failure R when that stream is null. Otherwise they hand the stream to
 * download, which writes it into the response body before the handler returns R.isOK.
 */
package com.velmezo.file.mamager.controller;

import com.velmezo.file.mamager.service.FileSystemFileService;
import com.velmezo.web.Operater;
import com.velmezo.web.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("file/system/api/v1/download")
public class FileSystemDownloadFile {
    private static final Logger log = LoggerFactory.getLogger(FileSystemDownloadFile.class);


    @Autowired
    FileSystemFileService fileService;

    @PostMapping("/file")
    public R file(String path, String file, HttpServletResponse response){
        if(Operater.isEmpty(path)){
            return R.isFail().message("path is requird");
        }
        InputStream in = fileService.downloadFile(path,file);
        if(Operater.isNull(in)){
            return R.isFail().message("file is not found.");
        }
        download(in,response,file);
        return R.isOK();
    }

    @PostMapping("/dir")
    public R dir(String path, String file, HttpServletResponse response){
        if(Operater.isEmpty(path)){
            return R.isFail().message("path is requird");
        }
        InputStream in = fileService.downloadDir(path);
        if(Operater.isNull(in)){
            return R.isFail().message("file is not found.");
        }
        download(in,response,file);
        return R.isOK();
    }

    /**
     * Closes the input through try-with-resources and copies it in 1024-byte chunks until read
     * returns no more data; an IOException is printed, not rethrown.
     */
    private void download(InputStream in,HttpServletResponse response,String file){
        try (in) {
            // URLEncoder uses form encoding, so a name like "my report.zip" is sent as
            // "my+report.zip".
            response.setHeader("content-disposition", "attachment;filename=" + URLEncoder.encode(file, "UTF-8"));
            response.setHeader("Access-Control-Expose-Headers","Content-Disposition");
            ServletOutputStream outputStream = response.getOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

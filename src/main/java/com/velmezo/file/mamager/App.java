/*
 * Spring Boot entry point that also supplies the beans the file service depends on: a
 * LocalRepository and a FileSysConfig holding login credentials, the root folders clients may
 * browse, and a recycle folder.
 */
package com.velmezo.file.mamager;

import com.cloud.file.repository.repo.LocalRepository;
import com.cloud.file.repository.util.PathUtil;
import com.velmezo.file.mamager.config.FileSysConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class App {
    public static void main(String[] args){
        SpringApplication.run(App.class,args);
    }

    @Bean
    public LocalRepository getLocalRepository(){
        return new LocalRepository();
    }

    @Bean
    public FileSysConfig getFileSysConfig(){
        FileSysConfig fileSysConfig = new FileSysConfig();
        fileSysConfig.setPassword("admin");
        fileSysConfig.setUsername("admin");
        fileSysConfig.setPaths(getPath());
        fileSysConfig.setRecycle(PathUtil.getVirtual("D:\\main\\devuser\\project\\file-manager\\tmp"));
        return fileSysConfig;
    }

    /**
     * Roots are stored after PathUtil.getVirtual; the service turns each back with
     * PathUtil.getPath before comparing, and lists roots in this order.
     */
    private List<String> getPath(){
        List<String> paths = new ArrayList<>();
        paths.add(PathUtil.getVirtual("D:\\main\\devuser\\project\\file-manager\\data"));
        paths.add(PathUtil.getVirtual("D:\\main\\devuser\\project\\file-manager\\logs"));
        return paths;
    }
}

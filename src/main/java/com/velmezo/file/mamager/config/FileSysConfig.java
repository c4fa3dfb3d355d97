package com.velmezo.file.mamager.config;

import java.util.List;

/**
 * The roots the services accept and the recycle location, as PathUtil.getVirtual strings.
 */
public class FileSysConfig {
    private String username;
    private String password;
    private List<String> paths;
    private String recycle;

    public void setUsername(String username) { this.username = username; }

    public void setPassword(String password) { this.password = password; }

    public List<String> getPaths() { return paths; }
    public void setPaths(List<String> paths) { this.paths = paths; }

    public void setRecycle(String recycle) { this.recycle = recycle; }
}

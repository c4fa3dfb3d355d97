/*
 * Plain data holder for one listing entry: name, two timestamps, uri, deleted flag, description,
 * folder flag, type and fid. It has no logic, and JSON property names come from the getters, so
 * isDirecotry yields the key direcotry.
 */
package com.velmezo.file.mamager.bean;

/**
 * One file or folder as the services list it; the getters let Spring write it as JSON.
 */
public class FileMeta {
    private String name;
    /**
     * Boxed Long, so an unset time stays null and is written as JSON null rather than 0.
     */
    private Long created;
    private Long updated;
    private String uri;
    private boolean deleted;
    private String desc;
    private boolean direcotry;
    private String type;
    private String fid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Long getCreated() { return created; }
    public void setCreated(Long created) { this.created = created; }

    public Long getUpdated() { return updated; }
    public void setUpdated(Long updated) { this.updated = updated; }

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }

    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }

    public boolean isDirecotry() { return direcotry; }
    public void setDirecotry(boolean direcotry) { this.direcotry = direcotry; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
}

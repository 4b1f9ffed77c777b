package com.tech.niwac.model.getModel;

/**
 * Java, because callers use the fields and also the accessor forms setFilterId() and
 * setFilterName().
 */
public class MDFilterDisplay {
    public Integer filterId;
    public String filterName;

    public void setFilterId(Integer filterId) {
        this.filterId = filterId;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

}

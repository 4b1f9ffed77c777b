package com.tech.niwac.model.getModel;

/**
 * Java, because callers use both the field (x) and the accessor (getX()/setX()) forms.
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

/*
 * Describes one province with its cities, each city held in a CitysBean that carries only a name.
 * A list of these forms a two-level province-to-city lookup.
 */
package com.seldevel.bean;

import java.util.List;

public class ProvinceCityBean {
    private String provinceName;
    private List<CitysBean> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CitysBean> citys) {
        this.citys = citys;
    }

    /**
     * A wrapper with a single field, so each city entry carries only its name.
     */
    public static class CitysBean {
        private String citysName;

        public String getCitysName() {
            return citysName;
        }

        public void setCitysName(String citysName) {
            this.citysName = citysName;
        }
    }
}

// Stand-in for Baidu Location SDK LocationClientOption: the settings this project gives LocationClient.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;
    int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Milliseconds between fixes; below 1000 the client locates once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // This stand-in has no POI list, location description or reverse-geocoding versions: these are accepted only.
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }
}

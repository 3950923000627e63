package com.ad.adcaffe.Model;

import java.util.List;

/**
 * A bid response: its id and the ads per placement (Gson model).
 */
public class AdResponse {
    public String id;
    public List<ResponseImp> imp;

    public String getId() {
        return id;
    }

    public List<ResponseImp> getImp() {
        return imp;
    }
}

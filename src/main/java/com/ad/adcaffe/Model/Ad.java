package com.ad.adcaffe.Model;

/**
 * An ad of the network as the servers send it (Gson model).
 */
public class Ad {
    public double price;

    public double getPrice() {
        return price;
    }
}

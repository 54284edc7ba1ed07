/*
 * Exposes one AllInOneData value under data; nothing here assigns it.
 */
package com.rallario.response;

import com.rallario.data.AllInOneData;

public class AllInOneResponse extends SuperResponse {
    private AllInOneData data;
    public AllInOneData getData(){
        return data;
    }
}

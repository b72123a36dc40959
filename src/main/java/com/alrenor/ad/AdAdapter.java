/*
 * Base class for an ad provider that reads its own section of the shared ads config and keeps the
 * ad unit ids for interstitial, rewarded and banner slots. The constructor calls initConfig, so
 * AdsConfigHelper must be initialised before any subclass is built; a missing config section
 * leaves plat null, which ADCenter treats as unusable. Each slot keeps a counter that cycles
 * through its ids, and the price helpers report the price of the id most recently handed out,
 * which is what ADCenter sorts by. Successful shows are also emitted as view events tagged with
 * plat.
 */
package com.alrenor.ad;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrenor.EventEmitter;
import com.alrenor.util.GsonFactory;
import com.alrenor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdAdapter implements IADProvider {
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Null marks an adapter without configuration; ADCenter removes such adapters after setup.
     */
    protected String plat = null;
    protected String appId = "";
    /**
     * Defaults kept when the config section omits "reload_interval" or "order".
     */
    protected int reloadInterval = 1000;
    protected int order = 10;
    protected int iadCurrentIndex = 0;
    protected int radCurrentIndex = 0;
    protected int badCurrentIndex = 0;
    protected List<String> iadIds = new ArrayList<>();
    protected List<String> radIds = new ArrayList<>();
    protected List<String> badIds = new ArrayList<>();
    /**
     * Prices for all slots share one map keyed by id, so an id listed in two slots keeps the price
     * of the slot read last (iads, then rads, then bads).
     */
    protected Map<String, Integer> adPriceMap = new HashMap<>();

    protected AdAdapter(String plat){
        this.plat = plat;
        initConfig();
    }

    protected void initConfig(){
        Logger.e(TAG,plat + ":initConfig...........");
        if(this.plat == null ){
            Logger.e(TAG,plat + ":plat empty");
            return;
        }
        JsonObject adsConfig = AdsConfigHelper.getInstance().getAdsConfig(plat);
        if(adsConfig == null) {
            // A platform absent from the config clears plat, so ADCenter drops this adapter.
            plat = null;
            return;
        }
        if(adsConfig.has("appId")) {
            this.appId = GsonFactory.getString(adsConfig,"appId");
        }
        this.order = GsonFactory.getInt(adsConfig,"order", 10);
        this.reloadInterval = GsonFactory.getInt(adsConfig,"reload_interval",1000);
        fillAdIds(adsConfig, "iads", iadIds);
        fillAdIds(adsConfig, "rads", radIds);
        fillAdIds(adsConfig, "bads", badIds);
    }

    /**
     * Entries without an "id" are skipped and a missing "price" counts as 0; the list is cleared
     * first, so reloading replaces rather than appends.
     */
    private void fillAdIds(JsonObject adsConfig,String key, List<String> ret){
        ret.clear();
        JsonArray jarray = adsConfig.getAsJsonArray(key);
        if(jarray.size() > 0){
            for(JsonElement ele :jarray){
                JsonObject jobj = ele.getAsJsonObject();
                String id = GsonFactory.getString(jobj, "id");
                int price = GsonFactory.getInt(jobj, "price",0);
                if(id != null) {
                    ret.add(id);
                    adPriceMap.put(id,price);
                    Logger.d(TAG,"%s:adsId inited %s:%s:%s",plat,key,id,price);
                }
            }
        }
    }

    public int getOrder(){
        return order;
    }

    /**
     * Returns the id at the counter, wrapping, then advances it; force restarts from the first id.
     * With ids [a, b, c], calls give a, b, c, a; after the third call the counter is 3 and
     * getIadIdx reports 3.
     */
    protected String getNextIadId(boolean force){
        if(iadIds.size() == 0) return null;
        if(force)
            iadCurrentIndex = 0;
        Logger.d(TAG, "%s :getNextIadId index:%s", plat, getIadIdx());
        return iadIds.get((iadCurrentIndex++)%iadIds.size());
    }

    protected String getNextRadId(boolean force){
        if(radIds.size() == 0) return null;
        if(force)
            radCurrentIndex = 0;
        Logger.d(TAG, "%s :getNextRadId index:%s", plat,getRadIdx());
        return radIds.get((radCurrentIndex++)%radIds.size());
    }

    protected String getNextBadId(boolean force){
        if(badIds.size() == 0) return null;
        if(force)
            badCurrentIndex = 0;
        Logger.d(TAG, "%s :getNextBadId index:%s", plat, getBadIdx());
        return badIds.get((badCurrentIndex++)%badIds.size());
    }

    protected List<String> getIadIds() {
        return iadIds;
    }

    protected List<String> getRadIds() {
        return radIds;
    }

    protected List<String> getBadIds() {
        return badIds;
    }

    // 1-based position of the most recently handed out id, -1 when there are none
    public int getIadIdx(){
        if(iadIds.size() == 0) return -1;
        int index = iadCurrentIndex%iadIds.size();
        return index == 0 ? iadIds.size() : index;
    }

    public int getRadIdx(){
        if(radIds.size() == 0) return -1;
        int index = radCurrentIndex%radIds.size();
        return index == 0 ? radIds.size() : index;
    }

    public int getBadIdx(){
        if(badIds.size() == 0) return -1;
        int index = badCurrentIndex%badIds.size();
        return index == 0 ? badIds.size() : index;
    }

    /**
     * Unknown ids, including null, are priced at 0.
     */
    public int getPrice(String id){
        Integer price = adPriceMap.get(id);
        if(price == null) return 0;
        return price;
    }

    /**
     * Uses the id getIadIdx points at; before any id was handed out the counter is 0, so this
     * gives the last id's price. Returns -1 when the slot has no ids.
     */
    public int getIadPrice(){
        int idx = getIadIdx();
        if(idx == -1) return -1;
        return getPrice(getIadIds().get(idx -1 ));
    }

    public int getRadPrice(){
        int idx = getRadIdx();
        if(idx == -1) return -1;
        return getPrice(getRadIds().get(idx -1 ));
    }

    public int getBadPrice(){
        int idx = getBadIdx();
        if(idx == -1) return -1;
        return getPrice(getBadIds().get(idx -1 ));
    }

    public String getAdInfo(String adsId){
        if(adsId == null) return null;
        return adsId + ":" + getPrice(adsId);
    }

    /**
     * Fixed at one minute, independent of the configured reload interval.
     */
    public int getErrorReloadInterval(){
        return 60*1000;
    }

    public int getReloadInterval(){
        return reloadInterval;
    }

    /**
     * Completes the pending interstitial promise through ADCenter; only a successful show emits a
     * view event.
     */
    protected void sendShowIADResult(boolean success){
        Logger.d(TAG,"sendShowIADResult:" + success);
        ADCenter.getIns(null).sendShowIADResult(success);
        if(success) EventEmitter.iadview(plat);
    }

    public void sendShowRADResult(boolean success){
        Logger.d(TAG,"sendShowRADResult:" + success);
        ADCenter.getIns(null).sendShowRADResult(success);
        if(success) EventEmitter.radview(plat);
    }

}

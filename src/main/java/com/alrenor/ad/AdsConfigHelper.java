/*
 * Holds ads configuration per platform, parsed from a JSON object whose top-level keys are
 * platform names and whose values are JSON objects. The class is a lazily created singleton. init
 * must run before getAdsConfig, which returns null for a platform with no entry. readFile supplies
 * the text of an app asset file.
 */
package com.alrenor.ad;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alrenor.util.GsonFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AdsConfigHelper {
    private Map<String, JsonObject> platAdsConfig;
    private static AdsConfigHelper instance;

    public static AdsConfigHelper getInstance() {
        if (instance == null){
            instance = new AdsConfigHelper();
        }
        return instance;
    }

    private AdsConfigHelper(){
    }

    public void init(String json){
        // The map is replaced on every call, so earlier entries are discarded. If parsing fails
        // partway through, the map keeps the entries already added.
        platAdsConfig = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> plat : GsonFactory.parseJson(json).entrySet()) {
                // getAsJsonObject throws when a value is not an object, which ends the loop and
                // goes to the catch block.
                platAdsConfig.put(plat.getKey(), plat.getValue().getAsJsonObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ADCenter.getIns(null).log("loadRemoteAdsconfig","res", 4);
        }
    }

    public JsonObject getAdsConfig(String plat){
        return platAdsConfig.get(plat);
    }

    public static String readFile(String file, Context context){
        StringBuilder buf=new StringBuilder();
        try (InputStream json= context.getAssets().open(file);
             BufferedReader in=new BufferedReader(new InputStreamReader(json))) {
            String str;
            while ((str=in.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with no separator. On an
                // IOException, the text read so far is returned, which may be empty.
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}

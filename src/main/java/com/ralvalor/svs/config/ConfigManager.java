/*
 * Loads one JSON configuration file into a static Config when the singleton is first requested,
 * then answers lookups from it. getInstance triggers the load through a holder class. Callers must
 * therefore obtain the instance before using the static getCertTrustPath, which reads the same
 * cached object. Application entries are looked up by name, and the first entry is the fallback.
 */
package com.ralvalor.svs.config;

import com.alibaba.fastjson.JSON;

import execption.ParseJsonException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import utils.EmptyUtils;

public class ConfigManager {

    /**
     * Shared by the static and instance getters; it stays null until the constructor's parse
     * succeeds.
     */
    private static Config cacheConfig;

    private static class ConfigManagerHolder {
        static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * An exception here fails the holder class initialization. The first getInstance call then
     * ends in ExceptionInInitializerError, and later calls end in NoClassDefFoundError.
     */
    private ConfigManager() {
        json2Bean();
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHolder.INSTANCE;
    }

    /**
     * 获取指定路径下的 json 配置文档
     */
    private void json2Bean() {
        // The location is fixed in code and is not taken from a parameter or property.
        String path = "/home/svsuser/config/config.json";
        StringBuffer result = new StringBuffer();

        File myFile = new File(path);
        if (!myFile.exists()) {
            throw new ParseJsonException("json file is not found");
        }
        try (FileInputStream inputStream = new FileInputStream(path)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            // Lines are concatenated without their breaks, which JSON accepts because breaks
            // between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            inputStream.close();
            cacheConfig = JSON.parseObject(result.toString(), Config.class);

            System.out.println("parse json content -----success");
        } catch (IOException e) {
            throw new ParseJsonException("can not read json content");
        }
    }

    public static String getCertTrustPath() {
        // Null only when getInstance has not completed the load; calling this static method first
        // throws instead of loading.
        if (cacheConfig == null) {
            throw new ParseJsonException("cacheConfig has not been initialized");
        }
        return cacheConfig.getCertTrustPath();
    }


    /**
     * 根据 key 获取json中配置内容，未匹配时返回第一项
     *
     * @param key
     * @return
     */
    public  ConfigItem getConfigItem(String key) {
        if (EmptyUtils.isEmpty(key)) {
            throw new ParseJsonException("param key must be not null");
        }
        // An absent or empty app list counts as uninitialized, which also keeps the fallback
        // get(0) below from failing.
        if (cacheConfig == null || cacheConfig.getAppsList()==null || cacheConfig.getAppsList().isEmpty()) {
            throw new ParseJsonException("cacheConfig has not been initialized");
        }
        for (ConfigItem item : cacheConfig.getAppsList()) {
            if (key.equals(item.getAppName()))
                return item;
        }
        // Fallback: with entries "a" and "b", key "c" returns the "a" entry, so an unknown name
        // gets the first application's settings without any error.
        return cacheConfig.getAppsList().get(0);
    }

}

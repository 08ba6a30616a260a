package com.huawei.cust;

import java.io.File;

/**
 * Stand-in for the device's config-file policy (vendor framework), which finds a configuration
 * file in the device's customisation layers; the app asks it by reflection for its guide content.
 * Here the one layer is stubs/cust under the working directory (the project root), which ships
 * the guide content: phoneservice/defaultcontent/config.xml and rootNodes.xml.
 */
public class HwCfgFilePolicy {
    public File getCfgFile(String path, int type) {
        File file = new File("stubs/cust", path);
        return file.exists() ? file : null;
    }
}

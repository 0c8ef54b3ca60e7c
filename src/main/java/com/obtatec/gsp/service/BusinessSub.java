/*
 * Loads the component and dependency configurations, checks they fit together, and grows the
 * shared set GnCommplatformImplForBase.sNeedCheckComponentMap with whatever its members depend on.
 * Both read methods throw a RuntimeException when their data is empty. The second read method also
 * checks that every id and dependency id in the dependency data appears in the component data.
 * checkReference then adds dependencies to the shared set until no new ones appear, and
 * checkAccountReference may add the GNSERVICE component, depending on the installed version of the
 * account package.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.GnELocalDependComponent;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.GnUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BusinessSub {

    GnCommplatformImplForBase mGnCommplatformImpl;

    public BusinessSub(GnCommplatformImplForBase gnCommplatformImpl) {
        super();
        this.mGnCommplatformImpl = gnCommplatformImpl;
    }

    public Map<Integer, GnComponentConfigData> readGnComponentConfig(Context context) {
        Map<Integer, GnComponentConfigData> componentMap = mGnCommplatformImpl.mGnLocalConfig
                .getComponentConfig(context);

        // Empty component data stops setup with an exception, so callers never get an empty map.
        if (componentMap.size() == 0) {
            String message = "解析gn_component_config.json数据为空，返回，不做处理。";
            GnLogUtil.w(message);
            throw new RuntimeException(message);
        }
        return componentMap;
    }

    public Map<Integer, GnDependConfigData> readGnComponentConfig(Activity activity,
            Map<Integer, GnComponentConfigData> componentMap) {
        Map<Integer, GnDependConfigData> dependMap = mGnCommplatformImpl.mGnLocalConfig
                .getDependConfig(activity);
        if (dependMap.size() == 0) {
            String message = "解析gn_depend_config.json数据为空，返回，不做处理。";
            GnLogUtil.w(message);
            throw new RuntimeException(message);
        }
        // After this call, every key and dependency id in dependMap is also a key of componentMap.
        checkDependIdIsRight(dependMap, componentMap);

        return dependMap;
    }

    /**
     * 为了解决依赖 依赖的问题，需要进行多次递归处理
     * @param dependMap
     * @param componentMap
     */
    public void checkReference(Map<Integer, GnDependConfigData> dependMap,
            Map<Integer, GnComponentConfigData> componentMap) {
        Map<Integer, GnComponentConfigData> tempMap = null;
        // New ids go into tempMap and are merged only after the loop, because adding to the shared
        // map while iterating over it would break the iteration.
        do {
            // Repeats until a pass finds nothing new. For example, with the set {1} and
            // dependencies 1→[2] and 2→[3], pass one adds 2, pass two adds 3, and pass three adds
            // nothing, so the loop ends.
            tempMap = new HashMap<Integer, GnComponentConfigData>();
            for (Entry<Integer, GnComponentConfigData> entry : GnCommplatformImplForBase.sNeedCheckComponentMap
                    .entrySet()) {
                int id = entry.getKey();
                if (dependMap.containsKey(id)) {
                    GnDependConfigData gnDependConfigData = dependMap.get(id);
                    int[] depends = gnDependConfigData.depend;
                    if (GnCommonUtil.isNull(depends) || depends.length <= 0) {
                        continue;
                    }
                    for (int i : depends) {
                        if (!GnCommplatformImplForBase.sNeedCheckComponentMap.containsKey(i)) {
                            // If the id is missing from componentMap, the value stored here is
                            // null.
                            tempMap.put(i, componentMap.get(i));
                        }
                    }
                }
            }
            if (tempMap.size() > 0) {
                GnCommplatformImplForBase.sNeedCheckComponentMap.putAll(tempMap);
            }
        } while (tempMap.size() > 0);
    }

    public void checkAccountReference(Context context,
            Map<Integer, GnComponentConfigData> componentMap) {
        int accountId = GnEDependComponent.ACCOUNT.getValue();
        // Only the entry whose id equals the ACCOUNT value triggers any action; other entries are
        // skipped.
        for (Entry<Integer, GnComponentConfigData> entery : GnCommplatformImplForBase.sNeedCheckComponentMap
                .entrySet()) {
            GnComponentConfigData componentConfigData = entery.getValue();
            int id = componentConfigData.id;
            if (id == accountId) {
                String packageName = componentConfigData.packageName;
                String minversion = "1.6.0";
                String independentApkVersion = "2.0.0";
                // If no version name is found for the account package, nothing is added.
                if (GnUtils.isNull(GnCommonUtil.getVersionName(context,
                        packageName))) {
                    return; 
                }
                String versionNam = GnCommonUtil.getVersionName(context,
                        packageName);
                // Below 1.6.0 (for example "1.5.0"), the GNSERVICE component from componentMap is
                // added to the set.
                if (GnCommonUtil.compareVersion(versionNam, minversion) < 0) {
                    int gnserviceId = GnELocalDependComponent.GNSERVICE.getValue();
                    GnComponentConfigData gnserviceConfigData = componentMap.get(gnserviceId);
                    if (GnUtils.isNull(gnserviceConfigData)) {
                        throw new RuntimeException("没有检查到会员中心的配置信息，请检查gn_component_config.json文件");
                    }
                    // The return right after this put ends the iteration, so the map is not
                    // iterated again after being changed.
                    GnCommplatformImplForBase.sNeedCheckComponentMap.put(gnserviceConfigData.id,
                            gnserviceConfigData);
                    return;
                } else if (GnCommonUtil.compareVersion(versionNam, independentApkVersion) >= 0) {
                    return;
                }
            }
        }
    }

    
    /**
    * 校验gn_depend_config.json里的id及其依赖id是否都在gn_component_config.json中存在
    * @param dependMap
    * @param componentMap
    */
    private void checkDependIdIsRight(Map<Integer, GnDependConfigData> dependMap,
            Map<Integer, GnComponentConfigData> componentMap) {
        // Stops at the first id or dependency id that componentMap lacks.
        for (Entry<Integer, GnDependConfigData> entery : dependMap.entrySet()) {
            int id = entery.getKey();
            GnDependConfigData dependConfigData = entery.getValue();
            if (!componentMap.containsKey(id)) {
                throw new RuntimeException("gn_depend_config.json里面的id" + id
                        + "在gn_component_config.json文件没有找到，请确认gn_depend_config.json里面的id是否正确？");
            }
            if (!GnCommonUtil.isNull(dependConfigData.depend)) {
                for (int i : dependConfigData.depend) {
                    if (!componentMap.containsKey(i)) {
                        throw new RuntimeException("gn_depend_config.json里面的id" + id
                                + "在gn_component_config.json文件没有找到，请确认gn_depend_config.json里面的id是否正确？");
                    }
                }
            }
        }
    }

}

/*
 * Lazily created singleton that forwards operator-log uploads to the GnCommplatformImplForBase
 * instance.
 */
package com.obtatec.gsp.service;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;

import java.util.List;

public class GnLocalService {

    /**
     * Resolves the platform instance on each call and casts it, so getInstance must return a
     * GnCommplatformImplForBase.
     */
    private GnCommplatformImplForBase getGnCommplatformImpl(Context context) {
        return (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context);
    }

    private GnLocalService() {

    }

    private static GnLocalService mGnLocalService;

    public static synchronized GnLocalService getInstance() {
        if (mGnLocalService == null) {
            mGnLocalService = new GnLocalService();
        }
        return mGnLocalService;
    }
    
    public void sendOperatorLog(Context context, List<GnLogInfo> list, GnCallbackListener<String> callback) {
        getGnCommplatformImpl(context).sendOperatorLog(context, list, callback);
    }
}

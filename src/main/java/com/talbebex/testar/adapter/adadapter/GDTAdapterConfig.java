/*
 * Fills in the GMCustomAdapterConfiguration hooks: both version queries return null, and
 * initializeADN does nothing with the context, config or parameter map it is given.
 */
package com.talbebex.testar.adapter.adadapter;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.util.Map;

public class GDTAdapterConfig extends GMCustomAdapterConfiguration {
    @Override
    public String getNetworkSdkVersion() {
        return null;
    }

    @Override
    public String getAdapterSdkVersion() {
        return null;
    }

    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomInitConfig, Map<String, Object> map) {

    }
}

/*
 * build fills a DeviceReport's ordered fields from PhoneInfo, Build, this app's package info and
 * the network type; report sends those same fields as a form POST and ignores the reply.
 */
package com.braderio.m9ikandian.common.report;

import android.content.Context;
import android.os.Build;

import com.braderio.m9ikandian.common.base.NetworkTypeHelper;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.network.UrlConfig;
import com.litesuits.http.LiteHttp;

/** Collects the phone's DeviceReport and sends it to the server's system-info endpoint. */
public class DeviceReportBuilder {

    public DeviceReport build(Context context) {
        DeviceReport report = new DeviceReport();
        report.fields.put("deviceId", PhoneInfo.mDeviceId);
        report.fields.put("deviceType", "Android");
        report.fields.put("brand", Build.BRAND);
        report.fields.put("model", Build.MODEL);
        report.fields.put("sysVersion", Build.VERSION.RELEASE);
        report.fields.put("versionName", AppUtils.getPackageInfo(context).versionName);
        report.fields.put("networkType", new NetworkTypeHelper(context).getNetworkType());
        return report;
    }

    public void report(Context context) {
        DeviceReport report = build(context);
        // Keys and values come from the same LinkedHashMap, so both arrays keep insertion order
        // and line up index by index; the null callback drops the server's answer and any error.
        ApiRequest.postForm(new LiteHttp(), UrlConfig.addSystemInfoUrl,
                report.fields.keySet().toArray(new String[0]), report.fields.values().toArray(new String[0]),
                UrlConfig.addSystemInfoUrl.hashCode(), null);
    }
}

/*
 * Collects identifying details of the phone into static fields that the rest of the app reads.
 * init first tries a device id saved in a file in the app storage directory. Only when that is
 * empty does it build one from the telephony id and Wi-Fi MAC, and then it saves it. It then fills
 * in the model, MAC, phone number and install channel. getDeviceId runs init lazily with the
 * application context when no id is held yet. All state is static and shared, so values from the
 * last init call stand for the whole process.
 */
package com.braderio.m9ikandian.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.StoragePaths;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhoneInfo {

    /**
     * No method in this class writes this list, isShowMarket or mTvDeviceId.
     */
    public static  List<Integer> mListMarketBoxId=new ArrayList<Integer>();
    public static String mDeviceId;
    public static Boolean isShowMarket;
    private static final String NAME_DEVICE="deviceId";

    /**
     * Writes the id as the file's whole content, replacing any earlier file; failures are only
     * logged, so init still keeps the id in memory when saving fails.
     */
    private static void saveDeviceId(Context context, String deviceId) {
        File file = new File(StoragePaths.getStorageDir(context), NAME_DEVICE);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file in 1024-byte chunks and returns it as one string; a missing file or
     * read error yields null, which init treats like an empty id.
     */
    private static String readDeviceId(Context context) {
        File file = new File(StoragePaths.getStorageDir(context), NAME_DEVICE);
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buff = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (  ( len = fis.read(buff))!= -1) {
                baos.write(buff,0,len);
            }
            fis.close();
            baos.close();
            return new String(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void init(Context ctx) {
        mDeviceId = readDeviceId(ctx);
        // A stored id always wins, so the id stays stable across launches once saved; only an
        // empty or absent file leads to building a new one.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = getServerDeviceId(ctx);
            // getServerDeviceId returns an empty string when neither part is available; that is
            // not saved, so the next init tries again.
            if (!TextUtils.isEmpty(mDeviceId)) {
                saveDeviceId(ctx,mDeviceId);
            }
        }
        mDeviceName = Build.MODEL;
        mMac = NetworkUtils.getMac();
        try {
            // Any exception here leaves mCellphoneNumber with its previous value.
            mCellphoneNumber = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Channel values come from Walle channel info when present, otherwise from the manifest
        // meta-data.
        ChannelInfo info = WalleChannelReader.getChannelInfo(ctx.getApplicationContext());

        if (info != null) {
            mChannelType = info.getChannel();
            mChannelType=WalleChannelReader.get(ctx,"installResourceType");
            // A missing or non-numeric number leaves mChannelNum as it was.
            try {
                mChannelNum= Integer.parseInt(WalleChannelReader.get(ctx,"installResourceNumber"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else{
            ApplicationInfo appInfo = UrlUtils.getApplicationInfo(ctx);
            if (appInfo != null) {
                mChannelType = appInfo.metaData.getString("installResourceType");
                // Bundle.getInt returns 0 when the key is missing.
                mChannelNum  = appInfo.metaData.getInt("installResourceNumber");
            }
        }

    }

    /**
     * Once init has returned, mDeviceId is non-null because getServerDeviceId never returns null,
     * so later calls skip init.
     */
    public static String getDeviceId() {
        if (mDeviceId == null) {
            init(M9iApp.getContext());
        }
        return mDeviceId;
    }

    /**
     * Returns the telephony device id followed by the Wi-Fi MAC with colons removed and
     * upper-cased; for id 123 and MAC aa:bb:cc:00:11:22 it gives 123AABBCC001122. Either part may
     * be empty, and the concatenated result is never null.
     */
    public static String getServerDeviceId(Context ctx){
        String deviceId = "";
        String macAdress ="";
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // With no connection info, the MAC comes from NetworkUtils instead.
        if(wifiInfo != null){
            macAdress = wifiInfo.getMacAddress();
            if(macAdress != null){
                macAdress = macAdress.replace(":", "").toUpperCase();
            }else{
                macAdress = "";
            }
        }else{
            macAdress = NetworkUtils.getMac();
        }
        try {
            deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id, or the literal text null in any case, becomes empty so that it adds
            // nothing to the result.
            if(deviceId == null || deviceId.toLowerCase().equals("null")){
                deviceId = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId + macAdress;
    }
    public static String mDeviceName;
    public static String mMac;
    public static String mCellphoneNumber;
    public static String mChannelType;
    public static int mChannelNum;
    public static String mTvDeviceId;
}

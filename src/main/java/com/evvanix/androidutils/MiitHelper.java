/*
 * Turns the OAID SDK's callback into a call on an AppIdsUpdater. getDeviceIds starts the SDK with
 * this object as its listener, and a start code that is neither success nor delay is recorded in
 * OaidUtil as unsupported. OnSupport records the support flag and hands any non-null OAID to the
 * updater that was given to the constructor.
 */
package com.evvanix.androidutils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the MSA OAID SDK for the device's ids and hands the OAID on to an AppIdsUpdater.
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // On 0 or a delay the result comes through OnSupport; any other code means no OAID.
        if (code != 0 && code != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            OaidUtil.setIsSupportOaid(false, code);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Support is recorded before the OAID is read, so it is kept even when the supplier gives
        // no OAID.
        OaidUtil.setIsSupportOaid(isSupport);
        String oaid = supplier.getOAID();
        if (oaid != null) {
            listener.OnIdsAvalid(oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}

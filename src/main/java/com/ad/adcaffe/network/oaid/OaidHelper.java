/*
 * Obtains the device OAID through MdidSdkHelper and passes it to an OaidCallback. The constructor
 * initialises JLibrary first. logInitResult then starts the SDK with this object as listener and
 * logs a message for each listed error code. The SDK answers through OnSupport, which forwards the
 * id only if JLibrary started, a supplier was given and the device is supported.
 */
package com.ad.adcaffe.network.oaid;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {
  private OaidCallback listener;
  /**
   * Starts true and is cleared only when JLibrary.InitEntry throws. After that, OnSupport drops
   * every answer.
   */
  private boolean initialized = true;
  private Context appContext;

  public OaidHelper(Context appContext, OaidCallback listener) {
    this.appContext = appContext.getApplicationContext();
    this.listener = listener;

    initLibrary();
  }

  private int initSdk() {
    return MdidSdkHelper.InitSdk(appContext, true, this);
  }

  private void initLibrary() {
    try {
      JLibrary.InitEntry(appContext);
    } catch (Exception e) {
      initialized = false;
      e.printStackTrace();
      Log.i("oaid", "Failed to initialize JLibrary Entry");
    }
  }

  @Override
  public void OnSupport(boolean isSupport, IdSupplier _supplier) {
    if (_supplier == null) {
      return;
    }

    if (!initialized) {
      return;
    }

    if (!isSupport) {
      return;
    }

    // If getOAID throws, oaid stays empty and that empty value is still passed to the listener.
    String oaid = "";
    try {
      oaid = _supplier.getOAID();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (listener != null) {
      listener.onOaidReceived(oaid);
    } else {
      Log.i("oaid", "Please set up a valid AppIdsUpdater first");
    }
  }

  public void logInitResult() {
    int errorCode = initSdk();
    // initSdk must run for any OnSupport call to arrive. Result codes not listed below produce no
    // log line.
    switch (errorCode) {
    case 1008612:
      Log.i("oaid", "Device not support");
      break;
    case 1008613:
      Log.i("oaid", "Load config file failed");
      break;
    case 1008611:
      Log.i("oaid", "Manufacture not support");
      break;
    case 1008614:
      Log.i("oaid", "Async delayed");
      break;
    case 1008615:
      Log.i("oaid", "Failed during reflection");
      break;
    default:
      break;
    }
  }

  public interface OaidCallback {
    /**
     * invoked after getting oaid
     *
     * @param oaid: current oaid, "" is invalid oaid value
     */
    void onOaidReceived(@NonNull String oaid);
  }

}

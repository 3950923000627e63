/*
 * Adapts the identifier SDK callback to OAIDListener. A null supplier gives an empty OAID, which
 * OaidResultHandler treats as no OAID and replaces with an installation UUID.
 */
package com.telnevex.app.utils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

final class OaidListenerAdapter implements IIdentifierListener {
    final IRGCustomerUserID.OAIDListener listener;

    OaidListenerAdapter(IRGCustomerUserID.OAIDListener listener) {
        this.listener = listener;
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = supplier != null ? supplier.getOAID() : "";
        listener.onResult(oaid);
    }
}

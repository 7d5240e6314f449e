/*
 * Throwable that carries a non-null list of AgreementDataDetail entries; getData returns the very
 * list it was built with, not a copy.
 */
package com.melroren.airklass.base;

import com.melroren.airklass.agreement.model.AgreementDataDetail;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemListException extends Throwable
{
    private final List<AgreementDataDetail> data;

    public ItemListException(List<AgreementDataDetail> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    public final List<AgreementDataDetail> getData() {
        return data;
    }
}

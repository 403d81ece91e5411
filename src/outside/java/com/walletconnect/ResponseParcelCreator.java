/*
 * Rebuilds a ParcelResponse from a parcel by reading field headers until the end offset given by
 * validateHeader. Field ids 1 to 4 fill the flag, text, first and second number. Any field that is
 * absent keeps its default of false, null or 0.
 */
package com.walletconnect;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResponseParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.validateHeader(parcel);
        boolean flag = false;
        int secondNumber = 0;
        String text = null;
        int firstNumber = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            // Unknown ids are skipped, not rejected; a repeated id overwrites the earlier value.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            ParcelFieldReader.skipField(parcel, header);
                        } else {
                            secondNumber = ParcelFieldReader.readInt(parcel, header);
                        }
                    } else {
                        firstNumber = ParcelFieldReader.readInt(parcel, header);
                    }
                } else {
                    text = ParcelFieldReader.readString(parcel, header);
                }
            } else {
                flag = ParcelFieldReader.readBoolean(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the declared end.
        ParcelFieldReader.ensureAtEnd(parcel, end);
        return new ParcelResponse(flag, text, firstNumber, secondNumber);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelResponse[size];
    }
}

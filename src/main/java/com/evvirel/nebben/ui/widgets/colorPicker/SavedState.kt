/*
 * Carries a Bundle through a Parcel alongside a Preference's base saved state; the class is
 * private, so only this file can use it. writeToParcel writes the base state and then the bundle,
 * and the Parcel constructor reads them back in that same order. Android rebuilds instances
 * through the CREATOR companion.
 */
package com.evvirel.nebben.ui.widgets.colorPicker

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.preference.Preference

private class SavedState : Preference.BaseSavedState {

    var dialogBundle: Bundle? = null

    constructor(superState: Parcelable) : super(superState)

    constructor(source: Parcel) : super(source) {
        dialogBundle = source.readBundle(javaClass.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeBundle(dialogBundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SavedState> {
        override fun createFromParcel(parcel: Parcel): SavedState {
            return SavedState(parcel)
        }

        override fun newArray(size: Int): Array<SavedState?>  {
            return arrayOfNulls(size)
        }
    }
}

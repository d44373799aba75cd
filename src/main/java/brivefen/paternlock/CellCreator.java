/*
 * Rebuilds MaterialLockView.Cell objects from a Parcel through the Cell parcel constructor and
 * allocates Cell arrays of the requested size.
 */
package brivefen.paternlock;

import android.os.Parcel;
import android.os.Parcelable;

final class CellCreator implements Parcelable.Creator<MaterialLockView.Cell> {
        @Override
        public MaterialLockView.Cell createFromParcel(Parcel in) {
            return new MaterialLockView.Cell(in);
        }

        @Override
        public MaterialLockView.Cell[] newArray(int size) {
            return new MaterialLockView.Cell[size];
        }
}

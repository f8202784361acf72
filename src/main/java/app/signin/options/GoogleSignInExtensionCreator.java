/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a parcel: tagged fields are read in a
 * loop until the object's end offset, the end is checked, and the three collected values go to the
 * constructor.
 */
package app.signin.options;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import lib.parcel.ParcelReader;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;

public final class GoogleSignInExtensionCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readObjectEnd(parcel);
      // Fields missing from the parcel reach the constructor as these defaults: a null Bundle and
      // zero ints.
      Bundle bundleField3 = null;
      int intField2 = 0;
      int intField1 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header select the field, so a header of 0x00040003 lands in
         // case 3.
         switch(65535 & header) {
         case 1:
            intField1 = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            intField2 = ParcelReader.readInt(parcel, header);
            break;
         case 3:
            bundleField3 = ParcelReader.readBundle(parcel, header);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      ParcelReader.checkEnd(parcel, end);
      return new GoogleSignInOptionsExtensionParcelable(intField1, intField2, bundleField3);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInOptionsExtensionParcelable[size];
   }
}

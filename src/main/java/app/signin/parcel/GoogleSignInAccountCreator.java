/*
 * Rebuilds a GoogleSignInAccount from a parcel. Each loop pass reads a header, picks field 1 to 12
 * from its low 16 bits, and stores the value in the matching local, while unknown ids go to
 * skipField. After the end check, the twelve locals are passed to the constructor in field-id
 * order.
 */
package app.signin.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import lib.parcel.ParcelReader;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // Everything read must finish before this offset; the loop stops once the parcel position
      // reaches it.
      int end = ParcelReader.readObjectEnd(parcel);
      String stringField2 = null;
      String stringField3 = null;
      String stringField4 = null;
      String stringField5 = null;
      Uri uriField6 = null;
      String stringField7 = null;
      String stringField9 = null;
      ArrayList scopesField10 = null;
      String stringField11 = null;
      String stringField12 = null;
      // Absent fields keep these defaults, so a parcel with no field 8 yields 0 and every missing
      // string, Uri or list stays null.
      long longField8 = 0L;
      int intField1 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Field order in the parcel does not matter, and if an id appears twice the later value
         // replaces the earlier one.
         switch(65535 & header) {
         case 1:
            intField1 = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            stringField2 = ParcelReader.readString(parcel, header);
            break;
         case 3:
            stringField3 = ParcelReader.readString(parcel, header);
            break;
         case 4:
            stringField4 = ParcelReader.readString(parcel, header);
            break;
         case 5:
            stringField5 = ParcelReader.readString(parcel, header);
            break;
         case 6:
            // Field 6 is the only nested parcelable here, read with the Uri creator.
            uriField6 = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
            break;
         case 7:
            stringField7 = ParcelReader.readString(parcel, header);
            break;
         case 8:
            longField8 = ParcelReader.readLong(parcel, header);
            break;
         case 9:
            stringField9 = ParcelReader.readString(parcel, header);
            break;
         case 10:
            scopesField10 = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
            break;
         case 11:
            stringField11 = ParcelReader.readString(parcel, header);
            break;
         case 12:
            stringField12 = ParcelReader.readString(parcel, header);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      ParcelReader.checkEnd(parcel, end);
      return new GoogleSignInAccount(intField1, stringField2, stringField3, stringField4, stringField5, uriField6, stringField7, longField8, stringField9, scopesField10, stringField11, stringField12);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInAccount[size];
   }
}

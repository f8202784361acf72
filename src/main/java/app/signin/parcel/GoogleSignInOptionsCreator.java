/*
 * Rebuilds GoogleSignInOptions from a parcel. Tagged fields 1 to 10 are read into locals by the
 * low 16 bits of each header, with unknown ids passed to skipField, and the end offset is checked.
 * The field-9 list of extensions is then turned into a map before the constructor runs, because
 * the constructor takes a map rather than the list.
 */
package app.signin.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import lib.parcel.ParcelReader;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readObjectEnd(parcel);
      String stringField10 = null;
      String stringField8 = null;
      List extensionsField9 = null;
      String stringField7 = null;
      // Missing boolean fields default to false; missing lists, account and strings stay null.
      boolean boolField4 = false;
      boolean boolField5 = false;
      boolean boolField6 = false;
      ArrayList scopesField2 = null;
      Account accountField3 = null;
      int intField1 = 0;

      while(parcel.dataPosition() < end) {
         int header = parcel.readInt();
         switch(65535 & header) {
         case 1:
            intField1 = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            scopesField2 = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
            break;
         case 3:
            accountField3 = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
            break;
         case 4:
            boolField4 = ParcelReader.readBoolean(parcel, header);
            break;
         case 5:
            boolField5 = ParcelReader.readBoolean(parcel, header);
            break;
         case 6:
            boolField6 = ParcelReader.readBoolean(parcel, header);
            break;
         case 7:
            stringField7 = ParcelReader.readString(parcel, header);
            break;
         case 8:
            stringField8 = ParcelReader.readString(parcel, header);
            break;
         case 9:
            extensionsField9 = ParcelReader.readTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
            break;
         case 10:
            stringField10 = ParcelReader.readString(parcel, header);
            break;
         default:
            ParcelReader.skipField(parcel, header);
         }
      }

      ParcelReader.checkEnd(parcel, end);
      Object optionsField = GoogleSignInOptions.k;
      // The map is keyed by each extension's b value; if two extensions share a key, HashMap.put
      // keeps the later one, so a list [x with b=1, y with b=1] yields {1: y}.
      HashMap<Integer, GoogleSignInOptionsExtensionParcelable> extensionMap = new HashMap<>();
      // With no field 9 in the parcel, the constructor still receives an empty map rather than
      // null.
      if (extensionsField9 != null) {
         Iterator iterator = extensionsField9.iterator();

         while(iterator.hasNext()) {
            GoogleSignInOptionsExtensionParcelable extension = (GoogleSignInOptionsExtensionParcelable)iterator.next();
            extensionMap.put(extension.b, extension);
         }
      }

      // Field 9's slot in the argument list holds the map, while every other value keeps its
      // field-id order.
      return new GoogleSignInOptions(intField1, scopesField2, accountField3, boolField4, boolField5, boolField6, stringField7, stringField8, extensionMap, stringField10);
   }

   @Override
   public final Object[] newArray(int size) {
      return new GoogleSignInOptions[size];
   }
}

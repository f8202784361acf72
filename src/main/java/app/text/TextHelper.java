/*
 * Static, stateless helpers that concatenate strings, log errors with a tag, and build help items
 * from resources.
 */
package app.text;

import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.obvarex.android.passwordSafer.HelpActivity;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * To construct String more efficiently
 * And get String values from resource.xml
 */
public class TextHelper {

  /**
   * Appends to the caller's builder, so its contents change, and returns the whole builder text,
   * including anything it held before.
   */
  public static String appendParserPosition(XmlPullParser parser, StringBuilder sBd, String labelString) {
    sBd.append(parser.getPositionDescription());
    sBd.append(labelString);
    return sBd.toString();
  }

  /**
   * Java's + turns a null argument into the text null, so concat(null, "x") returns nullx.
   */
  public static String concat(String strA, String strB) {
    return strA + strB;
  }

  public static String concatThree(String strA, String strB, String strC) {
    return strA + strB + strC;
  }

  public static String concatInt(String strA, int number) {
    return strA + number;
  }

  /**
   * String.valueOf maps null to the four-letter text null, so lengthOffset(null, 3) returns 7
   * instead of throwing.
   */
  public static int lengthOffset(String strA, int len) {
    String strB = String.valueOf(strA);
    return strB.length() + len;
  }

  public static void logException(String labelString, Exception e, String tagString) {
    Log.e(tagString, labelString + e);
  }

  public static String concatWithFragment(String strA, Fragment fragment, String labelString) {
    return strA + fragment + labelString;
  }

  public static void logThrowable(String labelString, Throwable t, String tagString) {
    Log.e(tagString, labelString + t);
  }

  /**
   * Resolves the text for id, lets help build an item under section, and appends it to list.
   */
  public static void addHelpString(Resources resources, int id, HelpActivity help, String section, ArrayList list) {
    Object item = help.createItem(section, resources.getString(id));
    list.add(item);
  }

  public static StringBuilder newBuilder(String strA) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(strA);
    return stringBuilder;
  }
}

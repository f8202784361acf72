/*
 * Builds a version 3 database by hand, with the old tblPasswordKind and tblPassword tables, one
 * kind and one entry whose fields are encrypted by legacy. It also stores a legacy-encrypted
 * usagePassword and then opens the list. The list must show the old kind and the decrypted entry,
 * and the edit screen must show its note. So the app must open this older schema and read data
 * encrypted the old way.
 */
package com.obvarex.android.passwordSafer;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.passwords.AppUtils;
import app.passwords.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /** Encrypts as the app's version 3 did: keyed with the literal "android_id". */
    static String legacy(String clear) throws Exception {
        // Plain "AES" leaves the mode and padding to the provider's default. The key is
        // CryptoUtil.deriveKey over the fixed text and salt, and the ciphertext is returned as
        // hex.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CryptoUtil.deriveKey("android_id".toCharArray(), "examplesalt".getBytes()), "AES"));
        return CryptoUtil.toHex(cipher.doFinal(clear.getBytes()));
    }

    @Test
    public void versionThreeDatabaseIsUpgradedAndReadable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app is expected to find its data in this file name, opened with version 3 below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("passwordSafer1.sql"), null);
        old.execSQL("CREATE TABLE tblPasswordKind (_id INTEGER PRIMARY KEY, kindname TEXT)");
        old.execSQL("CREATE TABLE tblPassword (_id INTEGER PRIMARY KEY, kindid INTEGER, title TEXT, website TEXT,"
                + " username TEXT, password TEXT, desc TEXT, makeTime INTEGER default 0, modifyTime INTEGER default 0)");
        old.execSQL("INSERT INTO tblPasswordKind (kindname) VALUES ('Old kind')");
        ContentValues entry = new ContentValues();
        entry.put("kindid", 1);
        entry.put("title", legacy("Bank"));
        entry.put("website", legacy("bank.example"));
        entry.put("username", legacy("jane"));
        entry.put("password", legacy("pa55"));
        entry.put("desc", legacy("old note"));
        old.insert("tblPassword", null, entry);
        old.setVersion(3);
        old.close();
        AppUtils.putStringPref(app, "usagePassword", legacy("secret"));

        KindList list = App.list().get();
        assertEquals("Old kind", KindListTest.group(list, 0).get("pwdkind"));
        Map<String, String> child = EditPasswordTest.entry(list, 0);
        assertEquals("Bank", child.get("title"));
        assertEquals("jane", child.get("username"));
        assertEquals("pa55", child.get("userpwd"));
        EditPasswordActivity edit = EditPasswordTest.open(list, 0);
        assertEquals("old note", edit.noteEdit.getText().toString());
    }
}

/*
 * Walks through MyPayjsActivity, reached from the backup screen's pay snackbar. It waits for the
 * two prices from PayServer and expects 10001 to be checked and the three-year description shown.
 * It then presses pay and decodes the QR bitmap with ZXing. The decoded URL's query params must
 * equal the activity's orderParams, with total_fee 1500 and a sign that PayServer.sign reproduces.
 * Once a deadline is recorded, a pause and resume must set result code 1 and finish the screen.
 * With the server stopped, a new instance must show error_server_request.
 */
package com.obvarex.android.passwordSafer.payjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvarex.android.passwordSafer.App;
import com.obvarex.android.passwordSafer.BackupActivity;
import com.obvarex.android.passwordSafer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import app.servers.PayServer;
import app.servers.Wait;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyPayjsActivityTest {
    final PayServer server = new PayServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offersThePricesShowsTheCashierQrcodeAndFinishesWhenPaid() throws Exception {
        server.start();
        BackupActivity backup = App.menu(App.list().get(), R.id.miBackup);
        backup.findViewById(R.id.button_backup).performClick();
        App.snackbarAction(backup);
        ActivityController<MyPayjsActivity> controller = App.next(backup);
        MyPayjsActivity pay = controller.get();
        RadioGroup group = pay.findViewById(R.id.pay_group);
        Wait.until(() -> group.getChildCount() == 2);
        // Read before any tap, so this is the default choice.
        assertEquals(10001, group.getCheckedRadioButtonId());
        assertEquals("Three years of Password Safer", ((TextView) pay.findViewById(R.id.fee_desc)).getText().toString());

        pay.findViewById(R.id.button_pay).performClick();
        Wait.until(() -> pay.qrcodeImage.getDrawable() instanceof BitmapDrawable);
        Bitmap qrcode = ((BitmapDrawable) pay.qrcodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[qrcode.getWidth() * qrcode.getHeight()];
        qrcode.getPixels(pixels, 0, qrcode.getWidth(), 0, 0, qrcode.getWidth(), qrcode.getHeight());
        String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qrcode.getWidth(), qrcode.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        Map<String, String> params = new HashMap<>();
        // Splits the text after the first '?' on '&', and splits each pair only at its first '=',
        // so a value that contains '=' stays whole. For example, "a=b=c" maps a to "b=c".
        for (String pair : address.substring(address.indexOf('?') + 1).split("&")) {
            params.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        }
        assertEquals(pay.orderParams, params);
        assertEquals("1500", params.get("total_fee"));
        // The sign is recomputed over the decoded params, which PayServer.sign does while skipping
        // the sign entry itself. This checks that the URL carries a consistently signed order.
        assertEquals(PayServer.sign(params), params.get("sign"));

        server.recordDeadline("AIA1B2C3D4E5F60718", System.currentTimeMillis() + 86_400_000L);
        // The pause and resume must lead the screen to see the recorded deadline and set result 1.
        controller.pause().resume();
        Wait.until(() -> shadowOf(pay).getResultCode() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(pay.isFinishing());

        server.stop();
        MyPayjsActivity offline = Robolectric.buildActivity(MyPayjsActivity.class).setup().get();
        Wait.until(() -> Wait.shows(offline.getWindow().getDecorView(), offline.getString(R.string.error_server_request)));
    }
}

/*
 * Click handler that opens a direct package download when the fragment's isSimplifiedChinese flag
 * is set, and a store page otherwise.
 */
package app.promo;

import android.net.Uri;
import android.view.View;

import com.obvarex.android.libcommonsv7.AllappsFragment;

public class ChinaHikingListener implements View.OnClickListener{
    public final AllappsFragment fragment;
    public ChinaHikingListener(AllappsFragment f){
        fragment=f;
    }
    @Override
    public void onClick(View v) {
        // Direct download link, otherwise the store page
        if(fragment.isSimplifiedChinese){
            // The fragment's single viewIntent is reused, so its data is overwritten on every
            // click before launch.
            fragment.viewIntent.setData(Uri.parse("https://www.apps.example/downloads/ChinaHiking.apk"));
            fragment.startActivity(fragment.viewIntent);
        }else {
            fragment.viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acme.android.mytracks"));
            fragment.startActivity(fragment.viewIntent);
        }
    }
}

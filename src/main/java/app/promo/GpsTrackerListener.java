/*
 * Click handler that launches the fragment's viewIntent with a download URI: a direct package link
 * when isSimplifiedChinese holds, a store page otherwise.
 */
package app.promo;

import android.net.Uri;
import android.view.View;

import com.obvarex.android.libcommonsv7.AllappsFragment;

public class GpsTrackerListener implements View.OnClickListener{
    public final AllappsFragment fragment;
    public GpsTrackerListener(AllappsFragment f){
        fragment=f;
    }
    @Override
    public void onClick(View v){
        // The flag is read on each click, so changing it on the fragment takes effect without a
        // new listener.
        if(fragment.isSimplifiedChinese) {
            fragment.viewIntent.setData(Uri.parse("https://www.apps.example/downloads/GpsTracker.apk"));
            fragment.startActivity(fragment.viewIntent);
        }else {
            fragment.viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.devco.android.gpstrackerglobal"));
            fragment.startActivity(fragment.viewIntent);
        }
    }
}

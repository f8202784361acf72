/*
 * Opens the download for this app on click, picking a direct package link or a store page from the
 * fragment's isSimplifiedChinese flag.
 */
package app.promo;

import android.net.Uri;
import android.view.View;

import com.obvarex.android.libcommonsv7.AllappsFragment;

public class MyTracksListener implements View.OnClickListener{
    public final AllappsFragment fragment;
    public MyTracksListener(AllappsFragment f){
        fragment=f;
    }
    @Override
    public void onClick(View v){
        if(fragment.isSimplifiedChinese) {
            fragment.viewIntent.setData(Uri.parse("http://www.apps.example/downloads/MyTrackBD.apk"));
            fragment.startActivity(fragment.viewIntent);
        }else {
            // Only the data URI of the shared viewIntent is changed here; everything else on it
            // stays as it was.
            fragment.viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acme.android.mytracks"));
            fragment.startActivity(fragment.viewIntent);
        }
    }
}

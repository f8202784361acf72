/*
 * Opens, on click, either a direct package download or a store page, chosen by the fragment's
 * isSimplifiedChinese flag at the moment of the click.
 */
package app.promo;

import android.net.Uri;
import android.view.View;

import com.obvarex.android.libcommonsv7.AllappsFragment;

public class DrivingRecorderListener implements View.OnClickListener{
    public final AllappsFragment fragment;
    public DrivingRecorderListener(AllappsFragment f){
        fragment=f;
    }
    @Override
    public void onClick(View v){
        if(fragment.isSimplifiedChinese) {
            // setData replaces the URI on the fragment's shared viewIntent, which startActivity
            // then launches.
            fragment.viewIntent.setData(Uri.parse("https://www.apps.example/downloads/DrivingRecorder.apk"));
            fragment.startActivity(fragment.viewIntent);
        }else {
            fragment.viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.acme.android.mytracks"));
            fragment.startActivity(fragment.viewIntent);
        }
    }
}

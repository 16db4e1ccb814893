/*
 * Feeds a grid or list of collage thumbnails. Each item is an integer that Glide loads into the
 * row's image view. The row whose position equals the value last passed to background gets a
 * bordered frame, and every other row's frame background is cleared.
 */
package com.garrilio.clockphotocollage.Adptere;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrilio.clockphotocollage.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CollageAdpter extends BaseAdapter {


    Context context;
    ArrayList<Integer> collages;

    private LinearLayout fl_Main;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted item. It starts at 0, so the first item is framed until
     * background is called.
     */
    private int bg;
    ImageView img_editing;
    public CollageAdpter(Context applicationContext, ArrayList<Integer> collage_pathlist) {

        inflater = LayoutInflater.from(applicationContext);
        this.context = applicationContext;
        this.collages = collage_pathlist;

    }

    public int getCount() {
        return collages.size();
    }

    /**
     * This only stores the index. The border moves only when getView runs again, so the list must
     * be redrawn after this call.
     */
    public void background(int bgposition) {

        bg = bgposition;
    }


    public Object getItem(int arg0) {
        return collages.get(arg0);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {


        // A recycled row is reused as it stands, so everything set below must be set on both
        // branches. That is why the frame background is reset to 0 when the row is not the
        // selected one.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_collage1, null);

        }
       img_editing = convertView.findViewById(R.id.imageitem);
        fl_Main = convertView.findViewById(R.id.fl_Main);
        Glide.with(context).load(collages.get(position)).into(img_editing);
        System.gc();
        if (bg == position) {
           fl_Main.setBackgroundResource(R.drawable.rectangle_border1);

        } else {

            fl_Main.setBackgroundResource(0);
        }

        return convertView;
    }
}

/*
 * Binds each category map to a grid cell with an image and a name. Images come through
 * AsyncImgLoader, which may return a cached drawable at once or deliver one later to a callback.
 * The cell's ImageView is tagged with the image file name, and the callback searches the grid for
 * that tag, so a late image lands only in a cell that still shows that category. Each cell's view
 * id is set to the category's class id, which CateMainActivity reads on click.
 */
package com.daltalin.activity.mylocation.cate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;

import java.util.HashMap;
import java.util.List;

public class CateMainActivityAdapter extends BaseAdapter {

    /**
     * getCount reads this list's size; CateMainActivity builds it only after a non-empty fetch.
     */
    private List<HashMap<String, Object>> list      = null;

    private LayoutInflater                mInflater = null;

    private Context                       context   = null;

    private AsyncImgLoader                asyncImgLoader = null;

    /**
     * Grid searched by tag when an image finishes loading.
     */
    private GridView cates = null;
    
    public CateMainActivityAdapter(Context context,
            List<HashMap<String, Object>> list, GridView cates) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        asyncImgLoader = new AsyncImgLoader(40, 100, 1L);
        this.cates = cates;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Clicks identify rows by view id, not by this value.
        return 0;
    }

    /**
     * One holder field reused across calls; it is reassigned on every getView before use.
     */
    private Holder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell brings its holder through the view tag; a new cell is inflated and gets
        // one.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.catemain_activityadapter, null);
            holder = new Holder();
            holder.cateImg = (ImageView) convertView
                    .findViewById(R.id.index_list_image);
            holder.cateName = (TextView) convertView
                    .findViewById(R.id.ItemText);
            convertView.setTag(holder);
        }
        String cateimg_val = list.get(position).get("img").toString();
        // Keeps the text after the last slash as the file name, e.g. "img/cate/a.png" becomes
        // "a.png". With no slash, lastIndexOf gives -1 and the whole string is kept.
        String cateimg_name = cateimg_val.substring(cateimg_val.lastIndexOf("/")+1, cateimg_val.length());
        holder.cateImg.setTag(cateimg_name);
        // A recycled cell drops the previous category's image until this one arrives.
        holder.cateImg.setBackgroundDrawable(null);
        
        // Returns a drawable at once when one is available, otherwise null, in which case the
        // callback may supply it later.
        Drawable cachedImage = asyncImgLoader.loadDrawable(
                "/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/cate/", cateimg_name, cateimg_val,
                new AsyncImgCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                            String imageName) {
                        // The cell still showing this image is found by its tag.
                        ImageView cateImg = (ImageView) cates.findViewWithTag(imageName);
                        if (imageDrawable != null && cateImg != null) {
                            cateImg.setBackgroundDrawable(imageDrawable);
                        }
                    }
                });
        if (cachedImage != null) {
            holder.cateImg.setBackgroundDrawable(cachedImage);
        }
        holder.cateName.setText(list.get(position).get("text").toString());
        // classId must parse as an int, or parseInt throws NumberFormatException while the grid
        // draws.
        convertView.setId(Integer.parseInt(list.get(position).get("classId").toString()));
        return convertView;
    }

    /**
     * Caches the two child views so recycled cells skip findViewById.
     */
    static class Holder {
        private ImageView cateImg = null;
        private TextView cateName = null;
    }
}

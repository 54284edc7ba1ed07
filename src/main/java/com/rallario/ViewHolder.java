/*
 * Plain holder of public, mutable references to text, image, layout and grid views, plus one
 * untyped value; it has no behaviour of its own.
 */
package com.rallario;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallario.widget.ImageViewEx;

public final class ViewHolder{    
    /**
     * Untyped slot, so whoever reads it must cast it back to the type that was stored.
     */
    public Object value;
    public TextView tv;
    public ImageView iv;
    public ImageViewEx ivex;
    public TextView jiage;
    public TextView shopsl;
    public TextView tvItema;
    public TextView tvItemb;
    public TextView tvItemc;
    public ImageView line;
    public ImageViewEx shopImage;
    public TextView pric;
    public TextView shoptv;
    public TextView shoptv1;
    public TextView shop4;
    public TextView shoptextView;
    public TextView shoptextView1;
    public TextView price;
    public LinearLayout linear;
    public TextView price1;
    public TextView price5;
    public ImageViewEx ivex1;
    public TextView jiage1;
    public ImageViewEx shopImage1;
    public ImageViewEx ive;
    public TextView tvCategoryName;
    public TextView tvGoodsDetail;
    public GridView rightGv;
    public TextView tvSaleCount;
    public TextView tvSalePrice;
    public TextView tView;
}

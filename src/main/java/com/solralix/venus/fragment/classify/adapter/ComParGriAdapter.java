/*
 * Fills a two-column grid of CommodityDetail cells. Each cell shows a square cover picture inside
 * a frame 4dp larger, the current price, the original price struck through, and at most one of two
 * badges. Every bind resets the frame to the theme colour and hides the background image. Only a
 * successful Picasso load switches the frame to white and shows the background image. Users whose
 * admin right is 1 also see the commodity id before the price. A tap hands the commodity to
 * PartnerUtil.showCommodity, and any exception is only logged.
 */
package com.solralix.venus.fragment.classify.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.partner.PartnerUtil;
import com.solralix.utils.dLog;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.DBCheckIDManager;
import com.solralix.venus.entity.CommodityDetail;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ComParGriAdapter extends BaseAdapter {
    private ArrayList<CommodityDetail> mList;

    private Context mContext;
    public ComParGriAdapter(Context context, ArrayList<CommodityDetail> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(@SuppressLint("InflateParams") int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {
            // A new cell inflates the grid item layout once and caches all of its child views in
            // the holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.compar_gridview_item, null);
            holdView = new HoldView();
            holdView.commodityPicture = (ImageView)convertView.findViewById(R.id.compar_gridview_item_image);
            holdView.priceText = (TextView)convertView.findViewById(R.id.compar_gridview_item_price);
            holdView.orignalPrice = (TextView)convertView.findViewById(R.id.compar_gridview_item_orig_price);
            holdView.frameView = convertView.findViewById(R.id.compar_gridview_item_frame);

            holdView.qualityImage = (ImageView)convertView.findViewById(R.id.commodity_quality);
            holdView.styleImage = (ImageView)convertView.findViewById(R.id.commodity_styles);

            holdView.backgroudImage = (ImageView)convertView.findViewById(R.id.compar_gridview_item_back);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }
        // The frame colour and background visibility are reset on every bind. A recycled cell may
        // still carry the white frame and visible background from an earlier successful load.
        holdView.frameView.setBackgroundColor(SolralixFtuanApp.app.getResources().getColor(R.color.app_main_theme_color));
        // At 1080 px and density 3.0, 30dp is 90 px, giving width = 990/2 = 495. The frame is then
        // 495 + 12 = 507 px square, leaving a 2dp border around the picture on each side.
        int width = (SolralixFtuanApp.screenwidth - dp2px(30)) / 2;
        holdView.backgroudImage.setVisibility(View.GONE);
        holdView.backgroudImage.getLayoutParams().width = width;
        holdView.backgroudImage.getLayoutParams().height = width;
        final CommodityDetail commodityDetail = mList.get(position);
        holdView.frameView.getLayoutParams().width = dp2px(4) + width;
        holdView.frameView.getLayoutParams().height = dp2px(4) + width;
        holdView.commodityPicture.getLayoutParams().width = width;
        holdView.commodityPicture.getLayoutParams().height = width;
        // The holder is copied into a final local so the anonymous Picasso callback can reach it.
        final HoldView view = holdView;
        // On success the background image appears and the frame turns white. onError does nothing,
        // so a failed load keeps the theme-coloured frame and the hidden background.
        Picasso.with(mContext).load(commodityDetail.getCoverPicture()).into(holdView.commodityPicture, new Callback() {
            @Override
            public void onSuccess() {
                view.backgroudImage.setVisibility(View.VISIBLE);
                view.frameView.setBackgroundColor(SolralixFtuanApp.app.getResources().getColor(R.color.white));
            }

            @Override
            public void onError() {

            }
        });

        // The admin check runs against SolralixFtuanApp.user's id on every bind, so that user must
        // be set. A right of 1 adds the prefix "【id=】", the id and a space before the currency
        // sign and price.
        if (DBCheckIDManager.getInstance().getAdminRight(SolralixFtuanApp.user.getId()) == 1) {
            holdView.priceText.setText("【id=】" + commodityDetail.getId() + " " + SolralixFtuanApp.app.getString(R.string.rmb_sign)+commodityDetail.getPrice());
        } else {
            holdView.priceText.setText(SolralixFtuanApp.app.getString(R.string.rmb_sign)+commodityDetail.getPrice());
        }
        // The strikethrough span covers the whole string. SPAN_EXCLUSIVE_EXCLUSIVE means text
        // later inserted at either end would not be struck through.
        String orignalText = SolralixFtuanApp.res.getString(R.string.rmb_sign)+commodityDetail.getOriginalPrice();
        SpannableString spannableString = new SpannableString(orignalText);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, orignalText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holdView.orignalPrice.setText(spannableString);

        // The new-product flag wins over the official flag; when both are 1 only styleImage shows.
        // Every branch sets both badges so recycled cells never keep a stale badge.
        if (commodityDetail.getNewProduct() == 1) {
            holdView.styleImage.setVisibility(View.VISIBLE);
            holdView.qualityImage.setVisibility(View.GONE);
        } else if (commodityDetail.getOfficial() == 1){
            holdView.qualityImage.setVisibility(View.VISIBLE);
            holdView.styleImage.setVisibility(View.GONE);
        } else {
            holdView.styleImage.setVisibility(View.GONE);
            holdView.qualityImage.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Casting mContext to Activity sits inside the try, so a non-Activity context, or
                // any failure in showCommodity, is logged under "showTaoKeItemDetail" and the tap
                // has no other effect.
                try {
                    PartnerUtil.showCommodity(commodityDetail.getTaoke(), (Activity) mContext, commodityDetail.getOpenId(), 1);
                } catch (Exception e) {
                    dLog.e("showTaoKeItemDetail", e.toString());
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the cell's child views, found once at inflation and reused on every later bind of that
     * cell.
     */
    class HoldView {
        TextView purchaIcon;
        TextView priceText;
        TextView orignalPrice;
        ImageView commodityPicture;
        View frameView;

        ImageView qualityImage;
        ImageView styleImage;

        ImageView backgroudImage;
    }
    /**
     * Converts dp to px with mContext's display metrics and truncates to int; at density 3.0, 4dp
     * becomes 12.
     */
    private int dp2px (int num) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, mContext.getResources().getDisplayMetrics()));
    }
}

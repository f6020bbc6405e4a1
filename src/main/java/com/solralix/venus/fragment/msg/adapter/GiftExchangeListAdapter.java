/*
 * Binds gift exchange records to list rows. Each row shows the message, gift name, order id, date
 * and a thumbnail. Row views are looked up once through AQuery when a row is inflated, then reused
 * through a Holder kept in the view tag.
 */
package com.solralix.venus.fragment.msg.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.utils.TimeUtil;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.db.entity.DBGiftMessage;
import com.solralix.venus.http.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("InflateParams")
public class GiftExchangeListAdapter extends BaseAdapter {
    private List<DBGiftMessage> msgs;

    public GiftExchangeListAdapter(List<DBGiftMessage> msgs) {
        this.msgs = msgs;
    }

    @Override
    public int getCount() {

        return msgs.size();
    }

    @Override
    public Object getItem(int position) {

        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read before the recycling check, because every branch needs it for
        // binding.
        DBGiftMessage msg = msgs.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(SolralixFtuanApp.app).inflate(R.layout.gift_exchange_listitem, null);
            AQuery aq1 = new AQuery(convertView);
            holder.title = aq1.id(R.id.msg_title).getTextView();
            holder.giftImage = aq1.id(R.id.msg_image).getImageView();
            holder.giftName = aq1.id(R.id.gift_name).getTextView();
            holder.time = aq1.id(R.id.msg_time).getTextView();
            holder.giftOrderId = aq1.id(R.id.gift_order_id).getTextView();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.time.setText(TimeUtil.formatDateTime(msg.getTime(), "yyyy-MM-dd"));
        holder.title.setText(msg.getGiftMessage());
        holder.giftName.setText(msg.getItemName());
        // The order label uses the record's own getItemId, not the adapter's position-based id.
        holder.giftOrderId.setText(SolralixFtuanApp.res.getString(R.string.order_id) + ":" + msg.getItemId());
        // The thumbnail URL comes from Constants.getPictureUrl, using the record's picture id and
        // fixed size and format arguments.
        Picasso.with(SolralixFtuanApp.app).load(Constants.getPictureUrl(msg.getPictureId(), 150, 150, 1, 70, "jpg")).into(holder.giftImage);
        return convertView;
    }

    class Holder {
        TextView giftName;
        TextView giftOrderId;
        TextView title;
        TextView time;
        ImageView giftImage;

    }
}

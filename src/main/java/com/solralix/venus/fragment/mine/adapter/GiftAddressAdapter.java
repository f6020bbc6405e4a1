/*
 * Lists addresses the user can pick for a gift, highlighting the one whose id equals selectID.
 * Taps on the select label go to OnSelectListener, and long presses on the row go to
 * OnLongClickAddressListener, each with the full DeliveryAddress. The adapter has no setter for
 * selectID, so the highlighted row can only change through a new adapter.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.DeliveryAddress;

import java.util.ArrayList;

public class GiftAddressAdapter extends BaseAdapter {

	private ArrayList<DeliveryAddress> delAddresses = new ArrayList<DeliveryAddress>();
	private LayoutInflater inflater;
	private OnSelectListener selectListener;
	private Context mContext;
	private OnLongClickAddressListener longListener;
	/**
	 * Id of the address to highlight; null highlights none.
	 */
	private String selectID;

	public GiftAddressAdapter(Context context,
			ArrayList<DeliveryAddress> deliveryAddresses,
			OnSelectListener selectListener,
			OnLongClickAddressListener longListener ,String selectID) {
		this.selectID=selectID;
		mContext = context;
		delAddresses = deliveryAddresses;
		inflater = LayoutInflater.from(mContext);
		this.selectListener = selectListener;
		this.longListener = longListener;
	}

	@Override
	public int getCount() {
		return delAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DeliveryAddress address = delAddresses.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.gift_delivery_address_item, null);

			AQuery aQuery = new AQuery(convertView);

			holder.name = aQuery.id(R.id.name).getTextView();
			holder.tel = aQuery.id(R.id.tel).getTextView();
			holder.address = aQuery.id(R.id.address).getTextView();
			holder.select = aQuery.id(R.id.change_del_address).getTextView();

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets the background, so a recycled row never keeps the previous highlight.
		// Example: with selectID "12", only the row whose getAddressId() equals "12" gets
		// change_gift_address.
		if(selectID!=null){
			if(address.getAddressId().equals(selectID))
				holder.select.setBackgroundResource(R.drawable.change_gift_address);
			else
				holder.select.setBackgroundResource(R.drawable.unchange_gift_address);
		}else{
			holder.select.setBackgroundResource(R.drawable.unchange_gift_address);
		}
		holder.name.setText(SolralixFtuanApp.res.getString(R.string.user_name)
				+ ": " + address.getName());
		holder.tel.setText(SolralixFtuanApp.res.getString(R.string.telnum)
				+ ": " + address.getTelNum());
		// The text starts with a space. Without a county, the county part and its separator are
		// left out.
		if (address.getCounty() != null) {

			holder.address.setText(" " + address.getProvince() + " "
					+ address.getCity() + " " + address.getCounty() + " "
					+ address.getAddressDetail());
		} else {

			holder.address.setText(" " + address.getProvince() + " "
					+ address.getCity() + " " + address.getAddressDetail());
		}

		// Listeners are rebound on each call, so recycled rows report the address they now show.
		holder.select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectListener.clickListener(address);
			}
		});

		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				longListener.addressLongClick(address, v);
				// True consumes the long press, so no click follows.
				return true;
			}
		});

		return convertView;
	}

	public interface OnSelectListener {
		void clickListener(DeliveryAddress address);
	}

	public interface OnLongClickAddressListener {
		void addressLongClick(DeliveryAddress address, View view);
	}

	class ViewHolder {
		TextView name;
		TextView tel;
		TextView address;
		TextView select;
	}
}

/*
 * Lists delivery addresses, marks which one is the default, and lets the user change the default,
 * edit an address or long-press it. Tapping the checkbox of a non-default row updates the
 * in-memory list at once, redraws every row, shows a progress dialog and sends a request to the
 * server. The AJAX callback then closes the dialog and shows a toast on success. Editing and long
 * presses are handed to the two listener interfaces supplied by the host. The rows and the request
 * share the aQuery and pdDialog fields.
 */
package com.solralix.venus.fragment.mine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.request.BaseJsonRequest;
import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.R;
import com.solralix.venus.entity.DeliveryAddress;
import com.solralix.venus.http.Constants;
import com.solralix.venus.http.ServerStub;
import com.solralix.venus.utils.DialogMag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DeliveryAddressAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, but the four-argument constructor replaces it with the caller's
     * list by reference, so setDefault changes made here are visible to the caller.
     */
    private ArrayList<DeliveryAddress> delEntities = new ArrayList<DeliveryAddress>();
    private LayoutInflater inflater;
    private OnModifyAddressListener modifyListener;
    private OnLongClickAddressListener longListener;
    public static final int SET_UNDEFAULT_ADDRESS = 2;
    public static final int SET_DEFAULT_ADDRESS = 1;
    /**
     * Set to a new AQuery each time a row is inflated, so it holds the AQuery of the most recently
     * inflated row. The checkbox handler passes this shared field, not one tied to the tapped row,
     * to the request.
     */
    private AQuery aQuery = null;
    /**
     * Only the four-argument constructor creates it; the no-argument constructor leaves it null,
     * and every use checks it for null.
     */
    private ProgressDialog pdDialog;

    public DeliveryAddressAdapter() {

    }

    public DeliveryAddressAdapter(ArrayList<DeliveryAddress> delEntities,
                                  Context context, OnModifyAddressListener modifyListener,
                                  OnLongClickAddressListener longListener) {
        this.delEntities = delEntities;
        inflater = LayoutInflater.from(context);
        this.modifyListener = modifyListener;
        this.longListener = longListener;
        pdDialog = new ProgressDialog(context);
        pdDialog.setMessage(SolralixFtuanApp.res.getString(R.string.later_on));
    }

    @Override
    public int getCount() {
        return delEntities.size();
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
        final DeliveryAddress delEntity = delEntities.get(position);
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.delivery_add_item, null);

            aQuery = new AQuery(convertView);

            holderView.setDefault = (ImageView) convertView
                    .findViewById(R.id.set_default_address);
            holderView.amendAddress = (TextView) convertView
                    .findViewById(R.id.amend_address);
            holderView.userName = (TextView) convertView
                    .findViewById(R.id.user_name);
            holderView.telNum = (TextView) convertView
                    .findViewById(R.id.user_telnum);
            holderView.userDeliveryAddress = (TextView) convertView
                    .findViewById(R.id.user_address);
            holderView.defaultAddressContent = (TextView) convertView
                    .findViewById(R.id.default_address_content);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Both branches set the icon and the label, since a recycled row may have shown a
        // different address before.
        if (delEntity.isDefault()) {
            holderView.setDefault
                    .setImageResource(R.drawable.checkbox_focus);
            holderView.defaultAddressContent.setText(SolralixFtuanApp.app
                    .getString(R.string.default_address));
        } else {
            holderView.setDefault
                    .setImageResource(R.drawable.checkbox_normal);
            holderView.defaultAddressContent.setText(SolralixFtuanApp.app
                    .getString(R.string.setting_default_address));
        }

        holderView.userName.setText(SolralixFtuanApp.res
                .getString(R.string.user_name) + ": " + delEntity.getName());
        holderView.telNum.setText(SolralixFtuanApp.res
                .getString(R.string.telnum) + ": " + delEntity.getTelNum());
        // With a county, the text has four space-separated parts: province, city, county, detail.
        // When getCounty() is null, that part is left out and three parts remain, so no "null"
        // appears in the text.
        if (delEntity.getCounty() != null) {
            holderView.userDeliveryAddress.setText(delEntity.getProvince() + " "
                    + delEntity.getCity() + " " + delEntity.getCounty() + " "
                    + delEntity.getAddressDetail());
        } else {
            holderView.userDeliveryAddress.setText(delEntity.getProvince() + " "
                    + delEntity.getCity() + " "
                    + delEntity.getAddressDetail());
        }

        final HolderView view = holderView;
        // Listeners are reassigned on every bind, so a recycled row's handlers refer to the
        // current delEntity and position, not those of the item it showed earlier.
        holderView.setDefault.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping an already-default row does nothing. Otherwise this row's views are
                // switched first, then the list is updated and redrawn, and only after that is the
                // server asked; the list change does not wait for the reply.
                if (!delEntity.isDefault()) {
                    view.defaultAddressContent.setText(SolralixFtuanApp.app
                            .getString(R.string.default_address));
                    view.setDefault
                            .setImageResource(R.drawable.checkbox_focus);
                    setDelAddressDefault(position);
                    // notifyDataSetChanged makes the other rows redraw, so the previous default
                    // turns back to checkbox_normal.
                    notifyDataSetChanged();

                    if (pdDialog != null)
                        pdDialog.show();

                    requestToAddressToDefault(aQuery,
                            delEntity.getAddressId());
                }

            }
        });

        holderView.amendAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the whole entity to the host for editing; the adapter itself changes
                // nothing here.
                modifyListener.clickListener(delEntity);
            }
        });
        convertView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longListener.addressLongClick(delEntity.getAddressId(), v);
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Makes position the single default by setting the flag on that item and clearing it on every
     * other. Example with three items and position 1: the flags become false, true, false. A
     * position outside 0..size-1 leaves every flag false.
     */
    public void setDelAddressDefault(int position) {
        for (int i = 0; i < delEntities.size(); i++) {
            if (i == position) {
                delEntities.get(i).setDefault(true);
            } else {
                delEntities.get(i).setDefault(false);
            }
        }
    }

    /**
     * Sends id, uid and token as query parameters; SolralixFtuanApp.user must be non-null here.
     */
    public void requestToAddressToDefault(AQuery aQuery, String addressid) {
        String url = Constants.SET_ADDRESS_DEFAULT;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", addressid);
        params.put("uid", SolralixFtuanApp.user.getId());
        params.put("token", SolralixFtuanApp.user.getToken());

        url = ServerStub.buildURL(params, url);

        // The anonymous subclass's parse only delegates to parseBaseConstructure, and the callback
        // reads just getStatus() from the result.
        BaseJsonRequest baseJsonRequest = new BaseJsonRequest() {

            @Override
            public void parse(JSONObject json) {
                parseBaseConstructure(json);
            }

        };
        aQuery.ajax(url, BaseJsonRequest.class, -1L, new AjaxCallback<BaseJsonRequest>() {
            @Override
            public void callback(String url, BaseJsonRequest object,
                                 AjaxStatus status) {
                super.callback(url, object, status);
                // The dialog is closed whatever the outcome, including a null result. The success
                // toast appears only when the status is 200.
                if (pdDialog != null && pdDialog.isShowing()) {
                    pdDialog.dismiss();
                }
                if (object != null && object.getStatus() == 200) {
                    DialogMag.showThemeToast(SolralixFtuanApp.app, R.string.setting_default_success, 0);
                }
            }
        }, baseJsonRequest);
    }

    /**
     * Implemented by the host to open editing for the tapped address.
     */
    public interface OnModifyAddressListener {
        void clickListener(DeliveryAddress entity);
    }

    /**
     * Receives the address id and the long-pressed row view.
     */
    public interface OnLongClickAddressListener {
        void addressLongClick(String addressId, View view);
    }

    class HolderView {

        ImageView setDefault;
        TextView amendAddress;
        TextView userName;
        TextView telNum;
        TextView userDeliveryAddress;
        TextView defaultAddressContent;
    }

}

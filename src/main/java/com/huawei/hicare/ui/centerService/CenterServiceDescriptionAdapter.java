/*
 * Fills a list of service-center rows from ManualItem objects and lets the user dial a row's
 * hotline. getView copies item fields into a DescriptionViewHolder and attaches a
 * DialClickListener to the phone area. That listener calls back into dialNumber for one number or
 * showDialChoices for several, and the dialog's DialChoiceListener reads the shared context field
 * to open the dialer. The items list is stored as passed in, not copied, so changes to that same
 * list appear after notifyDataSetChanged.
 */
package com.huawei.hicare.ui.centerService;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.huawei.common.util.CommonUtils;
import com.huawei.common.util.Logger;
import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.model.ManualItem;

public final class CenterServiceDescriptionAdapter extends BaseAdapter
{
   /**
    * Each showDialChoices call replaces the dialog held here.
    */
   private AlertDialog choiceDialog = null;
    /**
     * Package-visible so DialChoiceListener can start the dial screen with it.
     */
    Context context;
    /**
     * Each getView call overwrites this with the row being bound, so it only holds the right item
     * during that call.
     */
    ManualItem currentItem;
    private ArrayList<ManualItem> items;

    public CenterServiceDescriptionAdapter(final Context context, final ArrayList<ManualItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Opens the dialer with the formatted number filled in rather than placing the call; if no
     * activity handles ACTION_DIAL, only a log line is written.
     */
    public final void dialNumber(final String s) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + Utils.formatHotline(s)));
        try {
            this.context.startActivity(intent);
        }
        catch (Exception ex) {
            Logger.error("CenterServiceDescriptionAdapter", "can not dial phone");
        }
    }

    /**
     * The dialog lists one entry per string, and tapping an entry dials ary[which] through
     * DialChoiceListener.
     */
    public final void showDialChoices(final String[] ary) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(2131231100);
        builder.setItems(ary, new DialChoiceListener(this, ary));
        this.choiceDialog = builder.create();
        this.choiceDialog.show();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.items.get(n);
    }

    @Override
    public final long getItemId(final int n) {
        // The position is the id, so an id stays tied to a row only while the list order does not
        // change.
        return n;
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final DescriptionViewHolder tag;
        View inflate;
        // Set first because every later step reads it.
        this.currentItem = this.items.get(n);
        final LayoutInflater from = LayoutInflater.from(this.context);
        // A new holder is built on each call and the views are looked up again, even for a
        // recycled row, so a reused view always gets a fresh tag.
        tag = new DescriptionViewHolder();
        if (view == null) {
            inflate = from.inflate( R.layout.list_item_multi_line_text_icon, null);
        }
        else {
            inflate = view;
        }
        tag.nameView = (TextView)inflate.findViewById( R.id.first_line);
        tag.phoneView = (TextView)inflate.findViewById( R.id.secondLine);
        tag.addressView = (TextView)inflate.findViewById( R.id.thirdLine);
        tag.workHoursView = (TextView)inflate.findViewById( R.id.second_title_field);
        tag.phoneContainer = (LinearLayout)inflate.findViewById( R.id.first);
        tag.iconView = (ImageView)inflate.findViewById( R.id.icon);
        // When calls are unsupported, the tappable container and icon are hidden, but the hotline
        // text still shows if the item has a number. Otherwise all three follow whether a number
        // exists. For example, on a call-capable device an item with url "" hides all three.
        if (CommonUtils.isCallUnsupported()) {
            tag.phoneContainer.setVisibility(View.GONE);
            tag.iconView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(this.currentItem.getUrl())) {
                tag.phoneView.setVisibility(View.GONE);
            }
            else {
                tag.phoneView.setVisibility(View.VISIBLE);
            }
        }
        else if (TextUtils.isEmpty(this.currentItem.getUrl())) {
            tag.phoneContainer.setVisibility(View.GONE);
            tag.phoneView.setVisibility(View.GONE);
            tag.iconView.setVisibility(View.GONE);
        }
        else {
            tag.phoneContainer.setVisibility(View.VISIBLE);
            tag.phoneView.setVisibility(View.VISIBLE);
            tag.iconView.setVisibility(View.VISIBLE);
        }

        // The address row is hidden for a null or empty second directory field.
        if ((this.currentItem.getSecondDir() == null) || (this.currentItem.getSecondDir() != null && this.currentItem.getSecondDir().equals(""))) {
            tag.addressView.setVisibility(View.GONE);
        }
        else {
            tag.addressView.setVisibility(View.VISIBLE);
        }
        inflate.setTag(tag);
        // The name comes from the video field and the hours from the title field, each converted
        // to half-width characters.
        tag.nameView.setText(Utils.toHalfWidth(this.currentItem.getVideo()));
        tag.workHoursView.setText(Utils.toHalfWidth(this.currentItem.getTitle()));
       String s = context.getResources().getString( R.string.service_address) + this.currentItem.getSecondDir();
        tag.addressView.setText(Utils.toHalfWidth(s));

        String s2=context.getResources().getString( R.string.service_address) + this.currentItem.getSecondDir();
        tag.addressView.setText(Utils.toHalfWidth(s2));
        // Only the number is converted to half-width; the hotline label is prepended unchanged.
        String s3=this.context.getResources().getString( R.string.hotline) + Utils.toHalfWidth(this.currentItem.getUrl());
        tag.phoneView.setText(s3);

 
     final String url = this.currentItem.getUrl();
        // The raw url is passed, and the listener does its own trimming and splitting.
        tag.phoneContainer.setOnClickListener(new DialClickListener(this, url));
        return inflate;
    }
}

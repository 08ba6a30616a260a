/*
 * Shows user guides as an expandable list. Groups come from ManualManager.getGuides in onCreate;
 * children arrive later through GuideDataListener and are stored in groupedGuides.
 * GuideListAdapter reads guides, groupedGuides and inflater from this fragment directly, and the
 * listener's posted tasks update those fields, dismiss the progress dialog or show a toast. A
 * group tap before children exist starts a load, shows a progress dialog and records the group,
 * which DataUpdateTask expands once data arrives.
 */
package com.huawei.hicare.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.huawei.common.core.app.AppComponentManager;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.model.GuideExpandableListView;
import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.model.ManualLoadListener;
import com.huawei.hicare.model.ManualManager;
import com.huawei.hicare.ui.manual.ManualActivity;

import java.util.List;
import java.util.Map;

public final class GuideFragment extends Fragment
    implements android.widget.ExpandableListView.OnChildClickListener, android.widget.ExpandableListView.OnGroupClickListener
{

    public GuideFragment()
    {
        activity = null;
        adapter = null;
        loadRequested = false;
        pendingExpandGroup = -1;
        // The Handler binds to the looper of the thread that builds the fragment, so every posted
        // task runs there.
        handler = new Handler();
        listener = new GuideDataListener(this);
    }

    /**
     * Only a showing dialog is dismissed and cleared; a later group tap then builds a fresh one.
     */
    final void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final Activity getSafeActivity()
    {
        Activity activity1 = getActivity();
        if(activity1 == null)
            activity1 = activity;
        return activity1;
    }

    public final void onAttach(Activity activity1)
    {
        super.onAttach(activity1);
        activity = activity1;
    }

    /**
     * When the component is unavailable, the click is consumed after a toast. Otherwise the
     * child's ManualItem is sent to ManualActivity under the "manual" extra; a null child or null
     * adapter opens nothing.
     */
    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int groupPosition, int childPosition, long l)
    {
        boolean handled;
        if(!AppComponentManager.getInstance().isAvailable())
        {
            Toast.makeText(getSafeActivity(), getSafeActivity().getString(0x7f080181), Toast.LENGTH_SHORT).show();
            handled = true;
        } else
        {
            if(adapter != null)
            {
                ManualItem child = (ManualItem)adapter.getChild(groupPosition, childPosition);
                if(child != null)
                {
                    Intent intent = new Intent(getSafeActivity(), ManualActivity.class);
                    intent.putExtra("manual", child);
                    getSafeActivity().startActivity(intent);
                }
            }
            handled = false;
        }
        return handled;
    }

    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Group rows are fixed here from the device id. refresh and then requestGuides start
        // loading the children, whose result comes back through listener.
        String deviceId = Utils.getDeviceId(getSafeActivity());
        guides = ManualManager.getInstance().getGuides(deviceId);
        ManualManager.getInstance().refresh();
        ManualManager.getInstance().requestGuides(listener);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        if(rootView == null)
        {
            rootView = layoutinflater.inflate(0x7f030061, viewgroup, false);
            listView = (GuideExpandableListView)rootView.findViewById(0x7f0c0110);
            listView.setCacheColorHint(0);
            listView.setGroupIndicator(null);
            listView.setOnChildClickListener(this);
            listView.setOnGroupClickListener(this);
            // The adapter inflates rows with this inflater, so it must be set before setAdapter
            // lets the list ask for views.
            inflater = layoutinflater;
            adapter = new GuideListAdapter(this);
            listView.setAdapter(adapter);
            listView.setFocusable(false);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            ((ScrollView)rootView.findViewById(0x7f0c010f)).smoothScrollTo(0, 0);
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the fragment's activity window.
        dismissProgress();
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int groupPosition, long l)
    {
        // Without loaded children, request them and expand the group once they arrive.
        if(groupedGuides == null || groupedGuides.isEmpty())
            if(!AppComponentManager.getInstance().isAvailable())
            {
                Toast.makeText(getSafeActivity(), getSafeActivity().getString(0x7f080181), Toast.LENGTH_SHORT).show();
                return true;
            } else
            {
                ManualManager.getInstance().requestGuides(listener);
                // The dialog is built once and reused for later taps until dismissProgress clears
                // it.
                if(progressDialog == null)
                {
                    progressDialog = new ProgressDialog(getSafeActivity());
                    progressDialog.setProgress(0);
                    progressDialog.setMessage(getSafeActivity().getString(0x7f08018e));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                loadRequested = true;
                pendingExpandGroup = groupPosition;
                // Returning true keeps the group shut for now, and DataUpdateTask expands
                // pendingExpandGroup after the data lands. With children loaded, the method
                // returns false and the list expands or collapses the group itself.
                return true;
            }
        else
            return false;
    }

    private Activity activity;
    GuideListAdapter adapter;
    List<ManualItem> guides;
    Map<String, List<ManualItem>> groupedGuides;
    Handler handler;
    ManualLoadListener listener;
    GuideExpandableListView listView;
    LayoutInflater inflater;
    /**
     * Set by a group tap, so ShowToastTask shows its message only for loads the user asked for.
     */
    boolean loadRequested;
    /**
     * -1 means no group is waiting to be expanded.
     */
    int pendingExpandGroup;
    private ProgressDialog progressDialog;
    private View rootView;
}

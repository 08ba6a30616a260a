/*
 * Builds a help-centre screen from two sources: a header grid of buttons from the features string
 * array, and a list filled from the about_devices array, a JSON tip in the AbroadInfo argument and
 * the user-guide status. Taps in both lead to openByTag, which turns an int type into an Intent
 * and starts it. onCreate may start a ROM check whose callbacks end in ChangeLogRunnable, which
 * updates the static romPointVisible flag that ServiceListAdapter reads to draw the red point. The
 * items list is shared with the adapter, so it is changed in place and then followed by
 * notifyDataSetChanged.
 */
package com.huawei.hicare.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.common.util.Logger;
import com.huawei.common.util.PermissionUtils;
import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;
import com.huawei.hicare.model.ServiceIconMapper;
import com.huawei.hicare.ui.centerService.CenterServiceDescriptionActivity;
import com.huawei.hicare.ui.centerService.CenterServiceMain;
import com.huawei.hicare.ui.hotline.HotlineActivity;
import com.huawei.romupdate.apply.ApplyInfoReporter;
import com.huawei.romupdate.apply.RomPrefs;
import com.huawei.romupdate.request.RomRequestCallback;
import com.huawei.romupdate.request.RomUpgradeListener;
import com.huawei.romupdate.request.RomUpgradeRequest;
import com.huawei.romupdate.ui.UpdateApplyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceFragment extends Fragment implements OnClickListener, OnItemClickListener {
    /**
     * Package-visible so that ChangeLogRunnable can refresh it; it stays null until onCreateView
     * has built the list.
     */
    ServiceListAdapter adapter = null;
    private ServiceListView serviceListView;
    private AbroadInfo abroadInfo = null;
    private ArrayList<ServiceItem> items = new ArrayList<>();
    /**
     * Keyed by service id and ordered by DescendingIntComparator. It is kept between calls, so
     * loadServiceItems reuses the last map when the tip is empty or fails to parse.
     */
    private TreeMap<Integer, String> serviceUrls;
    private ImageView headerImage;
    private View rootView;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * the fragment; ChangeLogCallback uses it to leave the request thread.
     */
    Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance and read by ServiceListAdapter for type-11 rows.
     */
    static boolean romPointVisible;
    /**
     * Set once in onCreate. A non-empty IMEI blocks the ROM check, hides the first red point and
     * makes clicks on type-11 list rows do nothing.
     */
    private boolean hasImei = false;
    private final RomRequestCallback romCheckCallback = new RomCheckCallback(this);
    final RomUpgradeListener changeLogCallback = new ChangeLogCallback(this);
    private Activity hostActivity = null;

    /**
     * Maps a type to a screen. Header taps pass their index in the features array, and list rows
     * pass their item type: 5 to 10 are web pages from the tip JSON, 4 is the user guide and 11 is
     * the update screen. When no intent is built, nothing starts; some empty-config cases instead
     * ask HelpCenterActivity to reload its configuration, and unknown types do nothing.
     */
    private void openByTag(int textTag, String jumpUrl) {
        Intent intent = null;
        Logger.error("ServiceFragment", "getIntentByTag textTag:" + textTag);
        Activity activity = getHostActivity();
        switch (textTag) {
            case 0:
                if (activity instanceof HelpCenterActivity) {
                    ((HelpCenterActivity) activity).initData();
                }
                intent = new Intent();
                // abroadInfo is read without a null check here and in cases 1 to 3, so the
                // fragment arguments must supply it.
                String cartOpen = abroadInfo.getCartOpen();
                // The service-centre mode is compared with the literal "true" as a flag. Any other
                // value, including null, opens the description screen instead.
                if (cartOpen != null && cartOpen.equals("true")) {
                    intent.setClass(activity, CenterServiceMain.class);
                } else {
                    intent.setClass(activity, CenterServiceDescriptionActivity.class);
                }
                break;
            case 1:
                Utils.isPrivacyAccepted();
                if (!TextUtils.isEmpty(abroadInfo.getLink())) {
                    // An empty link opens no mail screen. The subject is added only on devices
                    // that are not tablets.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + abroadInfo.getLink()));
                    if (!Utils.isTablet()) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, getHostActivity().getString(R.string.send_replay_email_title));
                    }
                } else if (activity instanceof HelpCenterActivity) {
                    ((HelpCenterActivity) activity).loadConfigure();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(abroadInfo.getContent())) {
                    intent = new Intent();
                    intent.setClass(activity, WebviewActivity.class);
                    intent.putExtra("url", abroadInfo.getContent());
                    intent.putExtra("title", getHostActivity().getString(R.string.common_problems));
                    // CLEAR_TOP closes any screens above an existing WebviewActivity in the task
                    // instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (activity instanceof HelpCenterActivity) {
                    ((HelpCenterActivity) activity).loadConfigure();
                }
                break;
            case 3:
                String tel = abroadInfo.getHotline();
                if (!TextUtils.isEmpty(tel)) {
                    intent = new Intent();
                    intent.setClass(activity, HotlineActivity.class);
                    intent.putExtra("telInfo", tel);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (activity instanceof HelpCenterActivity) {
                    ((HelpCenterActivity) activity).loadConfigure();
                }
                break;
            case 4:
                intent = new Intent();
                // Opens an activity of another app by its explicit component. If that app is
                // absent, startActivity throws ActivityNotFoundException, which is caught below.
                intent.setComponent(new ComponentName("com.huawei.userguide",
                        "com.huawei.userguide.AssetsFileOpenActivity"));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // Types 5 to 10 share one handler, and an empty URL opens nothing. For example, a
                // tip entry with id 0 becomes type 10 and opens its URL in WebviewActivity.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    intent = new Intent();
                    intent.setClass(activity, WebviewActivity.class);
                    intent.putExtra("url", jumpUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case 11:
                // Opening the update screen clears the red point first, so the list redraws
                // without it.
                if (adapter != null && romPointVisible) {
                    romPointVisible = false;
                    adapter.notifyDataSetChanged();
                }
                intent = new Intent();
                intent.setClass(getHostActivity(), UpdateApplyActivity.class);
            // Case 11 falls into default, which only breaks, so its intent is still started.
            default:
                break;
        }
        if (intent != null) {
            // Only ActivityNotFoundException is caught and logged here.
            try {
                getHostActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error("ServiceFragment", "Activity is not found!");
            }
        }
    }

    /**
     * Sizes the header image to the screen width less Utils.dpToPx, with a fixed ratio for each
     * orientation. For a width of 1000 px, portrait gives 408 px and landscape gives 337 px,
     * truncated by the int cast. Only the height is changed, and the drawable is swapped to match
     * the orientation.
     */
    private void adjustHeaderImage(Configuration configuration) {
        int width;
        int height;
        int resId;
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read from the default display on each call, so after a rotation the new
        // width is used.
        WindowManager windowManager = (WindowManager) getHostActivity().getSystemService(
                FragmentActivity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels - Utils.dpToPx(getHostActivity());

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resId = R.drawable.service_center_header_l;
            height = (int) (width * 0.337);
        } else {
            height = (int) (width * 0.408);
            resId = R.drawable.service_center_header;
        }
        ViewGroup.LayoutParams headerParams = headerImage.getLayoutParams();
        headerParams.height = height;
        headerImage.setLayoutParams(headerParams);
        headerImage.setImageDrawable(getHostActivity().getResources().getDrawable(resId));
    }

    /**
     * Adds list entries parsed from the AbroadInfo tip, a JSON array of objects with an int "id"
     * and a string "url". It also adds a user-guide entry when Utils.getUserGuideStatus returns 2.
     */
    private void loadServiceItems(ArrayList<ServiceItem> arrayList) {
        JSONArray jsonArray;
        int id;
        JSONObject object;
        int type;

        String serviceTip = abroadInfo.getTip();
        if (!TextUtils.isEmpty(serviceTip)) {
            try {
                jsonArray = new JSONArray(serviceTip);
            } catch (JSONException e1) {
                PermissionUtils.logException(e1, "ServiceFragment");
                jsonArray = null;
            }
            if (jsonArray != null) {
                serviceUrls = new TreeMap<>(new DescendingIntComparator());
                // Parsing stops at the first bad object and keeps the entries read before it. A
                // repeated id keeps the later URL, because put overwrites the earlier one.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);
                        id = object.getInt("id");
                        serviceUrls.put(id, object.getString("url"));
                    }
                } catch (NumberFormatException e) {
                    PermissionUtils.logException(e, "ServiceFragment");
                } catch (JSONException e2) {
                    PermissionUtils.logException(e2, "ServiceFragment");
                }
            }
        }
        if (serviceUrls != null && !serviceUrls.isEmpty()) {
            Iterator<Integer> iter = serviceUrls.keySet().iterator();
            while (iter.hasNext()) {
                String name = null;
                id = iter.next();
                String url = serviceUrls.get(id);
                // Ids other than 18, 6, 5, 8, 0 and 1 get no name here and type -1 below, and are
                // skipped.
                switch (id) {
                    case 18:
                        name = getHostActivity().getString(R.string.series_featured_function);
                        break;
                    case 6:
                        name = getHostActivity().getString(R.string.series_help);
                        break;
                    case 5:
                        name = getHostActivity().getString(R.string.series_common_issues);
                        break;
                    case 8:
                        name = getHostActivity().getString(R.string.series_video_teach);
                        break;
                    case 0:
                        name = getHostActivity().getString(R.string.series_online_service_center);

                        break;
                    case 1:
                        name = getHostActivity().getString(R.string.series_feedback);
                        break;
                }
                // Maps tip ids to openByTag types: 18 to 7, 6 to 6, 5 to 5, 8 to 8, 0 to 10 and 1
                // to 9.
                switch (id) {
                    case 18:
                        type = 7;
                        break;
                    case 6:
                        type = 6;
                        break;
                    case 5:
                        type = 5;
                        break;
                    case 8:
                        type = 8;
                        break;
                    case 0:
                        type = 10;
                        break;
                    case 1:
                        type = 9;
                        break;
                    default:
                        type = -1;
                        break;
                }

                // Each entry is inserted at the front of the list
                if (!TextUtils.isEmpty(name) && type != -1) {
                    // The list therefore shows entries in the reverse of the map's iteration
                    // order. If the map yields 18, 8, 6, the list reads 6, 8, 18, followed by any
                    // rows added before, such as the about-devices row.
                    arrayList.add(0, new ServiceItem(name, type, url));
                }
            }
        }

        // The user-guide row goes in last at index 0, so it heads the list. It has no URL, and its
        // type 4 opens the guide app.
        if (Utils.getUserGuideStatus() == 2) {
            String userGuideName = getHostActivity().getString(R.string.setting_more_guide);
            arrayList.add(0, new ServiceItem(userGuideName, 4, null));
        }
    }

    /**
     * Falls back to the activity captured in onAttach when getActivity returns null, for example
     * after detach. Callers use the result without a check, so the fragment must have been
     * attached at least once.
     */
    final Activity getHostActivity() {
        Activity activity = getActivity();
        return activity == null ? hostActivity : activity;
    }

    /**
     * Rebuilds the list in place from the same sources as onCreateView. When no adapter exists
     * yet, serviceListView must already have been set by onCreateView.
     */
    public final void refreshServiceList() {
        if (!items.isEmpty()) {
            items.clear();
        }
        Activity activity = getHostActivity();
        String[] aboutDevices = activity.getResources().getStringArray(R.array.about_devices);
        // A one-entry array adds the type-11 update row first, so after loadServiceItems it ends
        // up below the tip rows.
        if (aboutDevices != null && aboutDevices.length == 1) {
            items.add(new ServiceItem(aboutDevices[0], 11, null));
        }
        loadServiceItems(items);
        if (adapter == null) {
            adapter = new ServiceListAdapter(items, activity);
            serviceListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for getHostActivity, for when getActivity later returns null.
        hostActivity = activity;
    }

    @Override
    public void onClick(View v) {
        int tag;
        switch (v.getId()) {
            case R.id.left_service:
                // The tag set in onCreateView is the index in the features array, and it is used
                // as the openByTag type.
                tag = ((Integer) v.findViewById(R.id.tv_left_service).getTag()).intValue();
                openByTag(tag, null);
                break;
            case R.id.right_service:
                // Falls through to default, which only breaks.
                tag = ((Integer) v.findViewById(R.id.tv_right_service).getTag()).intValue();
                openByTag(tag, null);
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only an attached fragment resizes its header.
        if (isAdded()) {
            adjustHeaderImage(configuration);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must hold an AbroadInfo under "abroadInfo", since openByTag and
        // loadServiceItems read it without a null check.
        abroadInfo = (AbroadInfo) arguments.getSerializable("abroadInfo");
        String imei = PermissionUtils.getImei();
        // Read once here, whereas ServiceListAdapter reads the IMEI again each time it binds a
        // row.
        hasImei = !TextUtils.isEmpty(imei);
        if (Utils.isNetworkAvailable(getHostActivity())) {
            // When requestPermissionIfNeeded returns true, onCreate stops here and no ROM check
            // starts in this call.
            if (PermissionUtils.requestPermissionIfNeeded(getHostActivity(), Manifest.permission.READ_PHONE_STATE, 4100)) {
                return;
            }

            Logger.info("ServiceFragment", "enter requestRomData");
            String deviceId = new ApplyInfoReporter(getHostActivity()).getDeviceId();
            // The check runs only with no IMEI and a non-empty device id. Its result goes to
            // romCheckCallback, then to changeLogCallback, and finally to ChangeLogRunnable on the
            // handler.
            if (hasImei || TextUtils.isEmpty(deviceId)) {
                Logger.error("ServiceFragment", "getRomRequestData imei empty");
            } else {
                RomUpgradeRequest.getInstance().checkUpgrade(getHostActivity(), romCheckCallback);
            }
        } else {
            Logger.error("ServiceFragment", "getRomRequestData fail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout headerLayout;
        TextView serviceName;
        ImageView serviceImage;
        int i;
        String[] aboutDevices;
        View topView;
        LinearLayout leftLinearLayout;
        LinearLayout rightLinearLayout;
        View spliter;
        String[] listItems;

        // The view is built once and cached, and later calls return the same rootView.
        if (rootView == null) {
            // Sets the first red-point value; ChangeLogRunnable may later recompute it without the
            // IMEI term.
            romPointVisible = RomPrefs.getHasApply() && !RomPrefs.getHaveEnter() && !hasImei;
            rootView = inflater.inflate(R.layout.service_fragment_new, container, false);
            headerImage = (ImageView) rootView.findViewById(R.id.header);
            if (isAdded()) {
                adjustHeaderImage(getHostActivity().getResources().getConfiguration());
                listItems = getHostActivity().getResources().getStringArray(R.array.features);
                // Places two features per row, rounded up. For example, 5 features give 3 rows,
                // and the last row has only a left cell, whose right cell gets no text, tag or
                // listener.
                int headerSize = (int) Math.ceil(((float) listItems.length) / 2);
                headerLayout = (LinearLayout) rootView.findViewById(R.id.service_header);
                for (i = 0; i < headerSize; ++i) {
                    topView = LayoutInflater.from(getHostActivity()).inflate(R.layout.top_layout, null);
                    leftLinearLayout = (LinearLayout) topView.findViewById(R.id.left_service);
                    rightLinearLayout = (LinearLayout) topView.findViewById(R.id.right_service);
                    spliter = topView.findViewById(R.id.spliter);

                    if (i * 2 < listItems.length) {
                        serviceName = (TextView) topView.findViewById(R.id.tv_left_service);
                        serviceImage = (ImageView) topView.findViewById(R.id.left_service_image);
                        serviceImage.setImageResource(ServiceIconMapper.getIconResId(getHostActivity(), listItems[i * 2]));
                        serviceName.setText(listItems[i * 2]);
                        serviceName.setTag(i * 2);
                        leftLinearLayout.setOnClickListener(this);
                    }
                    if (i * 2 + 1 < listItems.length) {
                        serviceName = (TextView) topView.findViewById(R.id.tv_right_service);
                        serviceImage = (ImageView) topView.findViewById(R.id.right_service_image);
                        serviceImage.setImageResource(ServiceIconMapper.getIconResId(getHostActivity(), listItems[i * 2 + 1]));
                        serviceName.setText(listItems[i * 2 + 1]);
                        serviceName.setTag(i * 2 + 1);
                        rightLinearLayout.setOnClickListener(this);
                    }
                    // The first row gets top backgrounds, and the last row gets bottom backgrounds
                    // with its spliter hidden. A single row (at most 2 features) gets the single
                    // backgrounds, and middle rows keep the layout's defaults.
                    if (i == 0) {
                        if (i == (int) Math.ceil(((float) listItems.length) / 2) - 1) {
                            spliter.setVisibility(View.GONE);
                            leftLinearLayout.setBackgroundResource(R.drawable.top_layout_left_single);
                            rightLinearLayout.setBackgroundResource(R.drawable.top_layout_right_single);
                        } else {
                            leftLinearLayout.setBackgroundResource(R.drawable.top_layout_left_top);
                            rightLinearLayout.setBackgroundResource(R.drawable.top_layout_right_top);
                        }
                    } else if (i == (int) Math.ceil(((float) listItems.length) / 2) - 1) {
                        spliter.setVisibility(View.GONE);
                        leftLinearLayout.setBackgroundResource(R.drawable.top_layout_left_bottom);
                        rightLinearLayout.setBackgroundResource(R.drawable.top_layout_right_bottom);
                    }
                    headerLayout.addView(topView);
                }
                // Adds the same about-devices and tip rows that refreshServiceList builds,
                // appended to items.
                aboutDevices = getHostActivity().getResources().getStringArray(R.array.about_devices);
                if (aboutDevices != null && aboutDevices.length == 1) {
                    items.add(new ServiceItem(aboutDevices[0], 11, null));
                }
                loadServiceItems(items);
                serviceListView = (ServiceListView) rootView.findViewById(R.id.item);
                // The adapter holds items itself, so later edits to that list need only
                // notifyDataSetChanged.
                adapter = new ServiceListAdapter(items, this.getHostActivity());
                serviceListView.setAdapter(adapter);
                serviceListView.setOnItemClickListener(this);
                serviceListView.setFocusable(false);
                serviceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.content);
                scrollView.smoothScrollTo(0, 0);
            }
        }

        // A cached rootView may still sit in an earlier container, so it is detached first,
        // because a view that already has a parent cannot be added to another.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceItem item = (ServiceItem) parent.getAdapter().getItem(position);
        if (item != null) {
            // Type-11 rows do nothing when an IMEI was present at onCreate, which matches the
            // dimmed row in ServiceListAdapter.
            if (item.getType() == 11 && hasImei) {
                return;
            }
            openByTag(item.getType(), item.getUrl());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

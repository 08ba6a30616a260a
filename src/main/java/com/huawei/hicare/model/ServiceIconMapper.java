package com.huawei.hicare.model;

import android.content.Context;

import com.huawei.hicare.R;

/**
 * The icon of a feature cell on the service tab, found by the feature's name in R.array.features.
 */
public final class ServiceIconMapper {
    /**
     * In the order of R.array.features: service centres, e-mail, common problems, hotline, user
     * guide.
     */
    private static final int[] ICONS = {R.drawable.ic_feature_service_center, R.drawable.ic_feature_email,
        R.drawable.ic_feature_faq, R.drawable.ic_feature_hotline, R.drawable.ic_feature_guide};

    private ServiceIconMapper() {
    }

    /**
     * 0 (no icon) for a name that is not a feature.
     */
    public static int getIconResId(Context context, String featureName) {
        String[] features = context.getResources().getStringArray(R.array.features);
        for (int i = 0; i < features.length && i < ICONS.length; i++) {
            if (features[i].equals(featureName)) {
                return ICONS[i];
            }
        }
        return 0;
    }
}

/*
 * Lists member benefits parsed from the "memberDes" extra. BoldTextSplitter splits it into titles
 * and descriptions. Each title becomes a 14sp text with dimension-based margins, followed by its
 * description in 12sp when one exists. The confirm button sets RESULT_OK, closes this screen and
 * starts the activation task through ActiveUpgradeManager. Without an intent the screen closes at
 * once.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.hicare.ui.PhoneServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberRightsIntroActivity extends PhoneServiceActivity
        implements View.OnClickListener {

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_intro_confirm) {
            // The result is set before finish so ActivateMemberActivity receives RESULT_OK and
            // closes as well. The active task is started after finish has been requested.
            setResult(RESULT_OK);
            finish();
            ActiveUpgradeManager.getInstance().startActiveTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_intro);
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        } else {
            String memberDes = intent.getStringExtra("memberDes");
            List<String> memberTitleList = new ArrayList<>();
            List<String> memberDesList = new ArrayList<>();
            // getStringExtra returns null when the extra is missing, and that value is passed to
            // the splitter unchanged.
            BoldTextSplitter.splitBoldTags(memberDes, memberTitleList, memberDesList);
            ViewGroup benefitLayout = (ViewGroup) findViewById(R.id.benefit_list);
            // getDimension returns pixels as a float; the cast to int drops any fraction.
            int benefitTitleTopMargin = (int) getResources()
                    .getDimension(R.dimen.benefit_title_margin_top);
            int benefitTitleBottomMargin = (int) getResources()
                    .getDimension(R.dimen.benefit_title_margin_bottom);
            for (int i = 0; i < memberTitleList.size(); i++) {
                LayoutParams paramsLinear = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                TextView titleText = new TextView(this);
                titleText.setText(memberTitleList.get(i));
                titleText.setLayoutParams(paramsLinear);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                titleText.setTextColor(getResources().getColor(R.color.content_color_level_2));
                // Margins are set on the same params object that addView receives, so they apply
                // even though setLayoutParams ran first.
                paramsLinear.setMargins(0, benefitTitleTopMargin,
                        0, benefitTitleBottomMargin);
                benefitLayout.addView(titleText, paramsLinear);
                // Descriptions beyond the number of titles are never shown; a title without a
                // description is added on its own.
                if (i < memberDesList.size()) {
                    LayoutParams paramsRelative = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    TextView desText = new TextView(this);
                    desText.setText(memberDesList.get(i));
                    desText.setLayoutParams(paramsRelative);
                    desText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    desText.setTextColor(getResources().getColor(R.color.content_color_level_3));
                    benefitLayout.addView(desText, paramsRelative);
                }
            }
            findViewById(R.id.btn_intro_confirm).setOnClickListener(this);
        }
    }

}

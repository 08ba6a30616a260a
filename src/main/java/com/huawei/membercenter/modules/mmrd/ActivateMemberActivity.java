/*
 * Activation screen for a member level. The level extra picks the member icon, and the confirm
 * button stays disabled until the agreement box is ticked. Confirming opens
 * MemberRightsIntroActivity with the level and the optional description. When that screen returns
 * RESULT_OK, this one closes too. The agreement text is rebuilt in each onResume with a clickable
 * LinkSpan over the condition words.
 */
package com.huawei.membercenter.modules.mmrd;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hicare.ui.PhoneServiceActivity;
import com.huawei.membercenter.common.span.LinkSpan;

public class ActivateMemberActivity extends PhoneServiceActivity implements View.OnClickListener {

    /**
     * Read from the "memAdLevel" extra, default 1, and forwarded to the intro screen.
     */
    private int memAdLevel;
    private TextView mAgreementText;
    /**
     * Optional description extra, forwarded only when non-empty.
     */
    private String memberDes;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen; the only request started here uses code 0.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_confirm) {
            Intent intent = new Intent(ActivateMemberActivity.this,
                    MemberRightsIntroActivity.class);
            intent.putExtra("memAdLevel", memAdLevel);
            if (!TextUtils.isEmpty(memberDes)) {
                intent.putExtra("memberDes", memberDes);
            }
            // The result comes back through onActivityResult, where RESULT_OK finishes this
            // screen.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_activate);

        Intent intent = this.getIntent();
        // Without an intent the screen closes right after setting the layout, leaving
        // mAgreementText null.
        if (intent == null) {
            finish();
        } else {
            TextView activateTitleView = (TextView) findViewById(R.id.activate_title);
            ImageView memberLevelImageView = (ImageView) findViewById(R.id.member_level);
            memberDes = intent.getStringExtra("memberDes");
            memAdLevel = intent.getIntExtra("memAdLevel", 1);
            // Levels 3 and 2 choose the deluxe and gold icons; every other value, including the
            // default 1, uses the popular icon. The title text is the same in all three branches.
            if (memAdLevel == 3) {
                activateTitleView.setText(R.string.mem_member_see_more_detail);
                memberLevelImageView.setImageResource(R.drawable.member_icon_deluxe);
            } else if (memAdLevel == 2) {
                activateTitleView.setText(R.string.mem_member_see_more_detail);
                memberLevelImageView.setImageResource(R.drawable.member_icon_gold);
            } else {
                activateTitleView.setText(R.string.mem_member_see_more_detail);
                memberLevelImageView.setImageResource(R.drawable.member_icon_popular);
            }

            mAgreementText = (TextView) findViewById(R.id.agreement_text);
            CheckBox agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
            Button confirmButton = (Button) findViewById(R.id.btn_confirm);
            agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(confirmButton));
            // The listener fires only on later changes, so the initial enabled state is copied
            // from the checkbox here.
            confirmButton.setEnabled(agreementCheckBox.isChecked());

            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when onCreate closed early, because the text view was never looked up.
        if (mAgreementText != null) {
            String agreement = getString(R.string.agreement_text);
            String clickText = getString(R.string.condtion);
            // The condition text is inserted into the agreement template and a space is appended.
            // The span then covers the first occurrence of the condition text, so if those words
            // also appear earlier in the template, the link lands there.
            agreement = String.format(agreement, clickText) + " ";
            SpannableString spannableString = new SpannableString(agreement);
            spannableString.setSpan(new LinkSpan(this, 1),
                    agreement.indexOf(clickText), agreement.indexOf(clickText)
                            + clickText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mAgreementText.setText(spannableString);

            // setMovementMethod marks the view focusable and clickable, so those flags are reset
            // after it; the link keeps working through LinkMovementMethod.
            mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
            mAgreementText.setFocusable(false);
            mAgreementText.setClickable(false);
            mAgreementText.setLongClickable(false);
        }
    }
}

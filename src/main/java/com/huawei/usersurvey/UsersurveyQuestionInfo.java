package com.huawei.usersurvey;

/**
 * One option of a choice question as the survey screen lists it: its name, its remark and whether
 * the user has checked it.
 */
final class UsersurveyQuestionInfo {
    private String questionName;

    private String questionRemark;

    private boolean checked;

    String getQuestionName() {
        return questionName;
    }

    void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    String getQuestionRemark() {
        return questionRemark;
    }

    void setQuestionRemark(String questionRemark) {
        this.questionRemark = questionRemark;
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }
}

package com.huawei.usersurvey.utils;

/**
 * Each constant's toString is the resource type name that reflectId appends after "R$".
 */
public enum UsersurveyUtility$ResType {
    RES_TYPE_ID("id"), RES_TYPE_LAYOUT("layout"), RES_TYPE_STRING("string"),
            RES_TYPE_DRAWABLE("drawable"), RES_TYPE_COLOR("color"), RES_TYPE_XML(
                "xml"), RES_TYPE_PLURALS("plurals");

    private String type;

    private UsersurveyUtility$ResType(String type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return type;
    }
}

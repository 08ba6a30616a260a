/*
 * Defines two credential kinds as constants, PASSWORD and AUTHCODE.
 */
package com.huawei.hwid.core.model.http.request;

public enum CredentialType {
    PASSWORD,
    AUTHCODE
}

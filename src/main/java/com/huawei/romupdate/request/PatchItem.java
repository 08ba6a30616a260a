package com.huawei.romupdate.request;

/**
 * Has no fields. RomPackage only holds these in its items list.
 */
public final class PatchItem
{
}

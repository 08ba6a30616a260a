/*
 * Holds one record of region data as plain mutable fields, read and written directly by getters
 * and setters with no checks. It is Serializable so a whole instance can travel in a Bundle, as
 * ForumFragment reads it under the key "abroadInfo". A second set of getters near the end reads
 * some of the same fields under other names, so setting one field changes both.
 */
package com.huawei.hicare.ui;

import java.io.Serializable;
import java.util.HashSet;

public final class AbroadInfo implements Serializable
{

    public final String getContent()
    {
        return content;
    }

    public final String getDescription()
    {
        return description;
    }

    public final String getIcon()
    {
        return icon;
    }

    public final int getCode()
    {
        return code;
    }

    public final String getName()
    {
        return name;
    }

    public final String getNote()
    {
        return note;
    }

    public final String getLink()
    {
        return link;
    }

    public final int getStatus()
    {
        return status;
    }

    public final int getCount()
    {
        return count;
    }

    public final int getSortOrder()
    {
        return sortOrder;
    }

    public final String getDetailUrl()
    {
        return detailUrl;
    }

    public final int getRank()
    {
        return rank;
    }

    /**
     * Returns the very set passed to setTags, not a copy, so changes made through it show here and
     * in any other holder of that set.
     */
    public final HashSet<String> getTags()
    {
        return tags;
    }

    /**
     * Holds JSON array text that ForumFragment.loadItems parses. Each entry needs an "id" whose
     * string is an integer and a "url"; "imgUrl" may be left out.
     */
    public final String getForumJson()
    {
        return forumJson;
    }

    public final String getTip()
    {
        return tip;
    }

    public final void setContent(String s)
    {
        content = s;
    }

    public final void setRank(int i)
    {
        rank = i;
    }

    public final void setSortOrder(int i)
    {
        sortOrder = i;
    }

    public final void setStatus(int i)
    {
        status = i;
    }

    public final void setCount(int i)
    {
        count = i;
    }

    public final void setDescription(String s)
    {
        description = s;
    }

    public final void setIcon(String s)
    {
        icon = s;
    }

    public final void setCode(int i)
    {
        code = i;
    }

    public final void setName(String s)
    {
        name = s;
    }

    public final void setNote(String s)
    {
        note = s;
    }

    public final void setLink(String s)
    {
        link = s;
    }

    public final void setDetailUrl(String s)
    {
        detailUrl = s;
    }

    public final void setTags(HashSet<String> hashset)
    {
        tags = hashset;
    }

    public final void setForumJson(String s)
    {
        forumJson = s;
    }

    public final void setTip(String s)
    {
        tip = s;
    }

    // The names the main screen reads the same data under: the code is the country code, the
    // icon the service URL (stored without its scheme), the detail URL the service-centre mode
    // ("true" opens the centre list) and the description the hotline.

    public final int getCountryCode()
    {
        return code;
    }

    public final String getServerUrl()
    {
        return "https://" + icon;
    }

    public final String getCartOpen()
    {
        return detailUrl;
    }

    public final String getHotline()
    {
        return description;
    }

    public final String getLanguage()
    {
        return language;
    }

    public final void setLanguage(String s)
    {
        language = s;
    }

    /**
     * A fixed version id lets instances serialized by one build be read by another while the
     * fields stay compatible; changing fields without changing it can break deserialization.
     */
    private static final long serialVersionUID = -7048588982524835262L;
    private int code;
    private String content;
    private int count;
    private String description;
    private String detailUrl;
    private String forumJson;
    private String icon;
    private String language;
    private String link;
    private String name;
    private String note;
    private int rank;
    private int sortOrder;
    private int status;
    private HashSet<String> tags;
    private String tip;
}

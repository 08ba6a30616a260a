/*
 * Holds one forum entry parsed by ForumFragment: an integer id that picks the placeholder image,
 * the link opened on click and an optional image URL.
 */
package com.huawei.hicare.ui;

public final class ForumItem
{

    public ForumItem()
    {
    }

    public final int getId()
    {
        return id;
    }

    public final String getImgUrl()
    {
        return imgUrl;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setId(int i)
    {
        id = i;
    }

    public final void setImgUrl(String s)
    {
        imgUrl = s;
    }

    public final void setUrl(String s)
    {
        url = s;
    }

    private int id;
    private String imgUrl;
    private String url;
}

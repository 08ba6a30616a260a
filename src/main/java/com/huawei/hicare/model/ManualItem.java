/*
 * Serializable holder for one manual entry: XmlParseTool fills it through the setters and callers
 * read it back, where several differently named accessors reach the same field.
 */
package com.huawei.hicare.model;

import java.io.Serializable;

public final class ManualItem implements Serializable
{

    /**
     * A fixed value lets stored or sent instances still deserialize after the class is recompiled;
     * keep it unchanged unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 3530168807079572397L;
    private String content;
    private String extra;
    private String id;
    private String names[];
    private String secondDir;
    private String url;
    private String video;
    private String title;
    private String rootUrl;

    public ManualItem()
    {
        names = null;
    }

    // The manual catalogue's names for the same fields: pid is secondDir (the group id), language
    // is content, hasVideo and flag are video ("1" = has a video), name is title.
    public final String getId()
    {
        return id;
    }

    public final String getPid()
    {
        return secondDir;
    }

    /**
     * Writes the same field as setSecondDir, so whichever is called last wins.
     */
    public final void setPid(String s)
    {
        secondDir = s;
    }

    public final String getLanguage()
    {
        return content;
    }

    public final void setLanguage(String s)
    {
        content = s;
    }

    public final String getHasVideo()
    {
        return video;
    }

    /**
     * Writes the same field as setVideo.
     */
    public final void setHasVideo(String s)
    {
        video = s;
    }

    public final String getFlag()
    {
        return video;
    }

    public final String getName()
    {
        return title;
    }

    public final String getRootUrl()
    {
        return rootUrl;
    }

    public final void setRootUrl(String s)
    {
        rootUrl = s;
    }

    // The catalogue carries no icons: no icon file and no icon resource (-1).
    public final String getIconPath()
    {
        return null;
    }

    public final int getIconResId()
    {
        return -1;
    }

    public final String getSecondDir()
    {
        return secondDir;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getUrl()
    {
        return url;
    }

    public final String getVideo()
    {
        return video;
    }

    public final void setContent(String s)
    {
        content = s;
    }

    public final void setExtra(String s)
    {
        extra = s;
    }

    public final void setId(String s)
    {
        id = s;
    }

    /**
     * Stores the two arguments as a new two-element array in call order, replacing any earlier
     * pair.
     */
    public final void setNames(String s, String s1)
    {
        names = (new String[] {
            s, s1
        });
    }

    public final void setSecondDir(String s)
    {
        secondDir = s;
    }

    public final void setTitle(String s)
    {
        title = s;
    }

    public final void setUrl(String s)
    {
        url = s;
    }

    public final void setVideo(String s)
    {
        video = s;
    }
}

package com.huawei.hicare.util.io;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class StreamUtils
{
    private StreamUtils()
    {
    }

    /**
     * A buffered stream over in; closing it closes in.
     */
    public static InputStream wrap(InputStream in)
    {
        return new BufferedInputStream(in);
    }
}

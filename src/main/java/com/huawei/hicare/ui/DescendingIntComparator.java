/*
 * Orders Integer values from largest to smallest by swapping the arguments to Integer.compare.
 */
package com.huawei.hicare.ui;

import java.io.Serializable;
import java.util.Comparator;

final class DescendingIntComparator
    implements Serializable, Comparator
{

    public final int compare(Object obj, Object obj1)
    {
        // For compare(3, 5) this returns Integer.compare(5, 3), a positive value, so 5 sorts
        // before 3.
        return Integer.compare(((Integer)obj1).intValue(), ((Integer)obj).intValue());
    }

    private static final long serialVersionUID = 1L;
}

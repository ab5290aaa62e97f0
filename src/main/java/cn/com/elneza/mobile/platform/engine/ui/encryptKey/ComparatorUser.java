/*
 * Orders two objects by their String.valueOf text in lower case, so a sort treats "Abc" and "abc"
 * as equal and puts them next to each other.
 */
package cn.com.elneza.mobile.platform.engine.ui.encryptKey;

import java.util.Comparator;

/**
 * 忽略大小写的字符串比较器
 */
public class ComparatorUser implements Comparator {
    @Override
    public int compare(Object element1, Object element2) {
        String lower1 = String.valueOf(element1).toLowerCase();
        String lower2 = String.valueOf(element2).toLowerCase();
        return lower1.compareTo(lower2);
    }
}

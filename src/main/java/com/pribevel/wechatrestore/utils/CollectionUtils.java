/*
 * Generic search helpers that apply an ItemMatcher predicate to any Iterable, walking it in
 * iteration order.
 */
package com.pribevel.wechatrestore.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {


    @FunctionalInterface
    public static interface ItemMatcher<T>{
        boolean matches(T t);
    }
    public static <T> T findFirst(Iterable<T> iterable, ItemMatcher<T> itemMatcher){
        Iterator<T> iterator = iterable.iterator();
        while (iterator.hasNext()){
            T t = iterator.next();

            if (itemMatcher.matches(t)){
                return t;
            }
        }

        // Null means no item matched, but a matching null element also returns null.
        return null;
    }

    public static <T> List<T> filterList(Iterable<T> iterable, ItemMatcher<T> itemMatcher){
        // A new list is always returned: empty when nothing matches, otherwise holding the matches
        // in iteration order.
        List<T> targetList = new ArrayList<T>();

        for (T t : iterable){
            if (itemMatcher.matches(t)){
                targetList.add(t);
            }
        }

        return targetList;
    }
}

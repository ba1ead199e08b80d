/*
 * Pairs a data object with the view last used to show it; from wraps a list in order, leaving
 * every view null until a row is drawn.
 */
package com.calvevo.fengcc.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CommListItem<T> {
    public T data;
    public View view;
    public static <T> List<CommListItem<T>> from(List<T>list){
        List<CommListItem<T>> re= new ArrayList<CommListItem<T>>();
        for (T value:list){
        	CommListItem<T> item=new CommListItem<T>();
            item.data=value;
            re.add(item);
        }
        return re;
    }
}

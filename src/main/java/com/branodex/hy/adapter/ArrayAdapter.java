/*
 * Abstract list adapter that keeps its items in an ArrayList and answers count and item lookups
 * from it; subclasses supply getView and build rows with mInflater. The constructors and mutators
 * change the list directly and do not notify observers, so callers call notifyDataSetChanged
 * afterwards.
 */
package com.branodex.hy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected LayoutInflater	mInflater;

    /**
     * Contains the list of objects that represent the data of this
     * ArrayAdapter.
     */
    protected ArrayList<T>		mObjects;

    /**
     * Lock object for the content of {@link #mObjects}.
     */
    protected final Object		mLock	= new Object();

    /**
     * An ArrayList argument is kept as is and shared with the caller, and null becomes an empty
     * list; Java picks this overload for ArrayList arguments, while other Lists go to the List
     * constructor and are copied.
     */
    public ArrayAdapter(Context context, ArrayList<T> objects) {
        super();
        mObjects = objects == null ? new ArrayList<T>() : objects;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the collection, so later changes to the caller's collection do not reach the adapter.
     */
    public ArrayAdapter(Context context, Collection<T> objects) {
        super();
        mObjects = new ArrayList<T>();
        if (objects != null)
            mObjects.addAll(objects);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayAdapter(Context context, List<T> objects) {
        super();
        mObjects = new ArrayList<T>();
        if (objects != null)
            mObjects.addAll(objects);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The varargs are copied into a new list; calling with no items leaves it empty.
     */
    public ArrayAdapter(Context context, T... objects) {
        super();
        mObjects = new ArrayList<T>();
        mObjects.addAll(Arrays.asList(objects));
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Every position returns 0, so item ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public void add(T object) {
        mObjects.add(object);
    }

    /**
     * Same sharing rule as the ArrayList constructor: the given list is used directly, null
     * becomes empty.
     */
    public void replace(ArrayList<T> objects) {
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public void addAll(T... items) {
        ArrayList<T> values = mObjects;
        for (T item : items) {
            values.add(item);
        }
        mObjects = values;
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
    }

    public void clear() {
        mObjects.clear();
    }

    /**
     * Returns the live list, so changes made through it show in the adapter.
     */
    public final ArrayList<T> getAll() {
        return mObjects;
    }
}

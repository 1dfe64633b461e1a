package com.fendatro.reporter.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to one table of the local report queue.
 */
public interface IDB<T> {

    long insert(T bean);

    void insert(List<T> data);

    ArrayList<T> query(String[] selection);

    void update(Boolean updateValue, String[] whereArgs);

    void delete(String whereClause);
}

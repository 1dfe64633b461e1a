/*
 * Lazily builds and caches one database access object per class name, inside a process-wide
 * singleton created with double-checked locking. Every entry is opened with the same database file
 * name and version 1.
 */
package com.fendatro.reporter.db;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbFactroy {

    private static volatile DbFactroy instance;

    Map<String, IDB> dbCache;

    private static String dbName = "fendatro_report.db";
    private static int dbVersion = 1;

    public DbFactroy() {
        if (dbCache == null) {
            dbCache = new ConcurrentHashMap<>();
        }
    }

    public static DbFactroy getInstance() {
        if (instance == null) {
            synchronized (DbFactroy.class) {
                if (instance == null) {
                    instance = new DbFactroy();
                }
            }
        }
        return instance;
    }

    public IDB getDao(Context context, Class<?> cloazz) {
        // The class serves only as the cache key; whatever it is, a ReportDao is built. Locking
        // the map and checking again stops two threads from creating two daos for one key.
        if (dbCache.get(cloazz.getName()) == null) {
            synchronized (dbCache) {
                if (dbCache.get(cloazz.getName()) == null) {
                    DBConfig config = new DBConfig();
                    config.setContext(context);
                    config.setDbName(dbName);
                    config.setFactory(null);
                    config.setDbVersion(dbVersion);
                    ReportDao dao = new ReportDao(config);
                    dbCache.put(cloazz.getName(), dao);
                }
            }
        }
        return dbCache.get(cloazz.getName());
    }

}

/*
 * Reads and writes AppsModel rows through ORMLite, keyed by a String id, and filters mostly on the
 * installed, archived and system_app columns. The synchronous finders catch the error, print it
 * and return an empty list, null or false. The getAll*Apps methods instead return RxJava
 * Observables that run their query only when subscribed, and they pass errors on after printing
 * them. The bulk writes run inside one database transaction on the stored connection source, so a
 * failure part way through rolls back every row written in that call.
 */
package dev.gautam.appsbackup.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import dev.gautam.appsbackup.model.AppsModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class AppModelDao extends BaseDaoImpl<AppsModel, String> {

    /**
     * Set only by the two constructors that take a ConnectionSource. Every method that opens a
     * transaction uses it, so those methods need a DAO built through one of those constructors.
     */
    private ConnectionSource connectionSource;

    public AppModelDao(Class<AppsModel> dataClass) throws SQLException {
        super(dataClass);
    }

    public AppModelDao(ConnectionSource connectionSource, Class<AppsModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        this.connectionSource = connectionSource;
    }

    public AppModelDao(ConnectionSource connectionSource, DatabaseTableConfig<AppsModel> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        this.connectionSource = connectionSource;
    }

    /**
     * Inserts each model as a new row with create, all in one transaction. If any row already has
     * the same id, or another insert fails, the SQLException ends the transaction, the earlier
     * inserts from this call are rolled back, and the exception reaches the caller. Locking the
     * list stops other code that also synchronizes on it from changing it mid-loop.
     */
    public void bulkInsertData(final List<AppsModel> appsModelList) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws SQLException {

                synchronized (appsModelList) {
                    for (AppsModel model : appsModelList) {
                        AppModelDao.this.create(model);
                    }

                    return null;
                }
            }
        });
    }

    /**
     * Uses the same transaction and locking as bulkInsertData, but createOrUpdate replaces a row
     * whose id already exists instead of failing. Running it twice with the same list therefore
     * leaves one row per id.
     */
    public void bulkInsert(final List<AppsModel> appsModelList) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {


            @Override
            public Void call() throws SQLException {
                synchronized (appsModelList) {
                    for (AppsModel model : appsModelList) {
                        AppModelDao.this.createOrUpdate(model);
                    }
                    return null;
                }
            }
        });
    }

    /**
     * Wraps a single create in a transaction, so a duplicate id throws SQLException to the caller
     * rather than overwriting the existing row.
     */
    public void singleInsertData(final AppsModel appsModel) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws SQLException {

                synchronized (appsModel) {
                    AppModelDao.this.create(appsModel);
                }

                return null;
            }
        });
    }

    /**
     * Returns installed rows only, sorted ascending by app_name, and distinct drops rows repeated
     * in every selected column. On SQLException it returns a new empty list, so the result is
     * never null.
     */
    public List<AppsModel> getAllData() {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("installed", true);
            queryBuilder.orderBy("app_name", true);
            queryBuilder.distinct();
            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * sortType picks the column in pairs: 0 or 1 sorts by app_name, 2 or 3 by size, and 4 or 5 by
     * last_modified. order is passed as ORMLite's ascending flag, so true sorts A to Z or smallest
     * first. Any other sortType adds no ORDER BY and leaves the row order to the database. Any
     * exception, not only SQLException, yields an empty list.
     */
    public List<AppsModel> getAllData(int sortType, boolean order) {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("installed", true);
            // Example: sortType 3 with order false lands in case 3 and sorts by size descending,
            // so the largest app comes first.
            switch (sortType) {
                case 0:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 1:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 2:
                    queryBuilder.orderBy("size", order);
                    break;
                case 3:
                    queryBuilder.orderBy("size", order);
                    break;
                case 4:
                    queryBuilder.orderBy("last_modified", order);
                    break;
                case 5:
                    queryBuilder.orderBy("last_modified", order);
                    break;
            }

            queryBuilder.distinct();
            list = queryBuilder.query();

        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Selects rows with system_app false that are installed.
     */
    public List<AppsModel> getAllUserApp() {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("system_app", false)
                    .and().eq("installed", true);

            // Sorted ascending by app_name with no distinct call, unlike getAllData, so repeated
            // rows are kept.
            queryBuilder.orderBy("app_name", true);
            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Nothing touches the database until something subscribes. The query then runs on whatever
     * thread or scheduler the subscription uses, and emits one list.
     */
    public Observable<List<AppsModel>> getAllApps(final boolean sys_app, final boolean installed, final int sortType, final boolean order) {

        final QueryBuilder queryBuilder = queryBuilder();

        return Observable.fromCallable(new Callable<List<AppsModel>>() {
            @Override
            public List<AppsModel> call() throws SQLException {


                // With sys_app false, only non-system rows match. With sys_app true, the
                // system_app filter is dropped, so system and user apps both come back. Archived
                // rows are excluded either way, and installed is matched exactly, so false selects
                // uninstalled rows.
                if (!sys_app) {
                    queryBuilder.where().eq("system_app", sys_app)
                            .and().eq("installed", installed)
                            .and().eq("archived", false);
                } else {
                    queryBuilder.where().eq("installed", installed)
                            .and().eq("archived", false);
                }
                // Uses the same sortType mapping as getAllData(int, boolean): the pairs 0/1, 2/3
                // and 4/5 map to app_name, size and last_modified, and other values leave the
                // order unset.
                switch (sortType) {
                    case 0:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 1:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 2:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 3:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 4:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                    case 5:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                }
                return queryBuilder.query();
            }
        })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Acts like getAllApps with sys_app true: it returns every non-archived row whose installed
     * flag equals the argument, sorted by the shared sortType mapping.
     */
    public Observable<List<AppsModel>> getInstalledAllApps(final boolean installed, final int sortType, final boolean order) {

        final QueryBuilder queryBuilder = queryBuilder();
        return Observable.fromCallable(new Callable<List<AppsModel>>() {
            @Override
            public List<AppsModel> call() throws SQLException {

                queryBuilder.where().eq("installed", installed)
                        .and().eq("archived", false);
                switch (sortType) {
                    case 0:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 1:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 2:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 3:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 4:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                    case 5:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                }
                return queryBuilder.query();
            }
        })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns rows flagged archived regardless of their installed value, sorted by the sortType
     * mapping. Errors reach the subscriber after being printed.
     */
    public Observable<List<AppsModel>> getAllArchivedApps(final int sortType, final boolean order) {

        final QueryBuilder queryBuilder = queryBuilder();
        return Observable.fromCallable(new Callable<List<AppsModel>>() {
            @Override
            public List<AppsModel> call() throws SQLException {

                queryBuilder.where().eq("archived", true);
                switch (sortType) {
                    case 0:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 1:
                        queryBuilder.orderBy("app_name", order);
                        break;
                    case 2:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 3:
                        queryBuilder.orderBy("size", order);
                        break;
                    case 4:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                    case 5:
                        queryBuilder.orderBy("last_modified", order);
                        break;
                }
                return queryBuilder.query();
            }
        })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Uses the same filter as getAllUserApp(), with the sortType mapping in place of the fixed
     * name order. Only SQLException is caught, and it yields an empty list.
     */
    public List<AppsModel> getAllUserApp(int sortType, boolean order) {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("system_app", false)
                    .and().eq("installed", true);
            switch (sortType) {
                case 0:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 1:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 2:
                    queryBuilder.orderBy("size", order);
                    break;
                case 3:
                    queryBuilder.orderBy("size", order);
                    break;
                case 4:
                    queryBuilder.orderBy("last_modified", order);
                    break;
                case 5:
                    queryBuilder.orderBy("last_modified", order);
                    break;
            }
            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Selects by installed false, not by the archived column, with the newest last_modified first.
     * Returns an empty list on SQLException.
     */
    public List<AppsModel> getAllArchivedApp() {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("installed", false);
            queryBuilder.orderBy("last_modified", false);
            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Uses the same installed-false filter as getAllArchivedApp(), but orders the rows through the
     * sortType mapping.
     */
    public List<AppsModel> getAllArchivedApp(int sortType, boolean order) {
        List<AppsModel> list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("installed", false);
            switch (sortType) {
                case 0:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 1:
                    queryBuilder.orderBy("app_name", order);
                    break;
                case 2:
                    queryBuilder.orderBy("size", order);
                    break;
                case 3:
                    queryBuilder.orderBy("size", order);
                    break;
                case 4:
                    queryBuilder.orderBy("last_modified", order);
                    break;
                case 5:
                    queryBuilder.orderBy("last_modified", order);
                    break;
            }

            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }


    /**
     * queryForFirst gives the first matching installed row, or null when none match. A
     * SQLException also returns null, so callers cannot tell the two cases apart.
     */
    public AppsModel getAppByPackage(String packageName) {

        AppsModel list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName)
                    .and().eq("installed", true);
            list = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Matches on path alone, ignoring the installed and archived flags. Returns null when nothing
     * matches or the query fails.
     */
    public AppsModel getAppByPath(String path) {

        AppsModel list;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("path", path);
            list = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Removes every row with this path. Any exception is printed and ignored, so the caller gets
     * no signal when nothing was deleted.
     */
    public void deleteAppsData(String path) {
        try {
            DeleteBuilder<AppsModel, String> deleteBuilder = deleteBuilder();

            deleteBuilder.where().eq("path", path);
            deleteBuilder.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by package, version and archived flag together. Removing an archived copy therefore
     * leaves the installed row and other versions of the same package in place.
     */
    public void deleteApp(AppsModel model) {

        try {
            DeleteBuilder<AppsModel, String> deleteBuilder = deleteBuilder();

            deleteBuilder.where().eq("package_name", model.getPackageName())
                    .and().eq("version_code", model.getVersionCode())
                    .and().eq("archived", model.isArchived());
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the non-archived rows for the package whose installed flag matches, so archived
     * copies always survive.
     */
    public void deleteApp(String packageName, boolean installed) {

        try {
            DeleteBuilder<AppsModel, String> deleteBuilder = deleteBuilder();

            deleteBuilder.where().eq("package_name", packageName)
                    .and().eq("installed", installed)
                    .and().eq("archived", false);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with the given installed flag, whether archived or not.
     */
    public void deleteAllApps(boolean installed) {
        try {
            DeleteBuilder<AppsModel, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("installed", installed);
            deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each model by its id in one transaction, so a failure rolls back the deletes already
     * made in this call. The SQLException is then printed rather than thrown. Nothing here checks
     * the archived flag, so any model in the list is removed.
     */
    public void deleteAllArchivedApps(final List<AppsModel> appsModelList) {

        try {
            TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

                @Override
                public Void call() throws SQLException {

                    synchronized (appsModelList) {
                        for (AppsModel model : appsModelList) {
                            AppModelDao.this.delete(model);
                        }
                        return null;
                    }
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns archived rows for the package, oldest last_modified first. Unlike the other list
     * finders, a SQLException returns null instead of an empty list.
     */
    public List<AppsModel> getArchivedAppByPackage(String packageName) {
        List<AppsModel> list = null;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName)
                    .and().eq("archived", true);
            queryBuilder.orderBy("last_modified", true);
            list = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Takes the first row of the same ascending sort, which is the oldest archived copy. Returns
     * null when none exists or the query fails.
     */
    public AppsModel getArchivedAppByPackageName(String packageName) {
        AppsModel model = null;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName).and().eq("archived", true);
            queryBuilder.orderBy("last_modified", true);
            model = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * True only when an installed row for the package has auto_backup set. False when no such row
     * exists or the query fails.
     */
    public boolean getAutoBackupApp(String packageName) {
        boolean flag;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName).and().eq("installed", true).and().eq("auto_backup", true);
            queryBuilder.orderBy("auto_backup", true);
            AppsModel model = queryBuilder.queryForFirst();
            flag = model != null;

        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * True when some row for this package and version is archived; the isArchived check repeats
     * the query's own filter on the loaded object. False on no match or SQLException.
     */
    public boolean isArchived(String packageName, long versionCode) {
        boolean flag;
        try {
            QueryBuilder<AppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName).and().eq("version_code", versionCode).and().eq("archived", true);
            queryBuilder.orderBy("last_modified", true);
            AppsModel model=queryBuilder.queryForFirst();
            if (model!=null && model.isArchived()){
                flag = true;
            }else{
                flag = false;
            }


        } catch (SQLException e) {
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     * update writes every column of the row that has the model's id. An id with no row changes
     * nothing, and errors are printed, not thrown.
     */
    public void updateInstalledApp(AppsModel appsModel) {
        try {
            update(appsModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies only the model's auto_backup value onto every installed, non-archived row for its
     * package. Archived copies keep their own setting.
     */
    public void updateAutoBackup(AppsModel appsModel) {
        UpdateBuilder<AppsModel, String> updateBuilder = updateBuilder();
        try {
            updateBuilder.where().eq("package_name", appsModel.getPackageName())
                    .and().eq("archived", false)
                    .and().eq("installed", true);
            updateBuilder.updateColumnValue("auto_backup", appsModel.isAutoBackup());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * ORMLite data access for SelectAppsModel rows, keyed by a String id. Writes run createOrUpdate
 * inside a transaction on the connection source saved by the constructor, so a batch is applied
 * whole or rolled back. Reads and deletes build queries on the package_name, installed,
 * system_app, app_name and last_modified columns, and reads sort by name or by modification time.
 * Read and delete failures are printed rather than thrown and become an empty list, null, or no
 * change, while insert failures reach the caller as SQLException.
 */
package dev.gautam.appsbackup.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import dev.gautam.appsbackup.database.SelectAppsModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SelectedAppsDao extends BaseDaoImpl<SelectAppsModel, String> {
    /**
     * Used by TransactionManager in the insert methods; set by the constructors that take a
     * ConnectionSource.
     */
    private ConnectionSource mConnectionSource;


    protected SelectedAppsDao(Class<SelectAppsModel> dataClass) throws SQLException {
        super(dataClass);
    }

    public SelectedAppsDao(ConnectionSource connectionSource,
                           Class<SelectAppsModel> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        this.mConnectionSource = connectionSource;
    }

    protected SelectedAppsDao(ConnectionSource connectionSource,
                              DatabaseTableConfig<SelectAppsModel> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        this.mConnectionSource = connectionSource;
    }

    /**
     * Inserts each model or updates the row with its id, all in one transaction: if any
     * createOrUpdate throws, ORMLite rolls back the rows already written and rethrows. An empty
     * list commits nothing.
     */
    public void bulkInsertData(final List<SelectAppsModel> appsModelList) throws SQLException {
        TransactionManager.callInTransaction(mConnectionSource,
                new Callable<Void>() {
                    public Void call() throws SQLException {
                        // Holds the list's monitor for the whole loop, so code that also
                        // synchronizes on this list cannot change it mid-iteration.
                        synchronized (appsModelList) {
                            for (SelectAppsModel app : appsModelList) {
                                SelectedAppsDao.this.createOrUpdate(app);
                            }
                        }
                        return null;
                    }
                });

    }

    /**
     * Same transaction and locking as bulkInsertData, applied to one model.
     */
    public void singleInsertData(final SelectAppsModel appsModel) throws SQLException {
        TransactionManager.callInTransaction(mConnectionSource, new Callable<Void>() {
            public Void call() throws SQLException {
                synchronized (appsModel) {

                    SelectedAppsDao.this.createOrUpdate(appsModel);

                }
                return null;
            }

        });


    }

    public List<SelectAppsModel> getAllData() {
        List<SelectAppsModel> appsModelList;
        try {
            QueryBuilder<SelectAppsModel, String> queryBuilder = queryBuilder();
            // Ascending by app_name; distinct drops rows whose selected columns are all equal.
            queryBuilder.orderBy("app_name", true);
            queryBuilder.distinct();
            appsModelList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            appsModelList = new ArrayList<>();
        }
        return appsModelList;
    }

    public List<SelectAppsModel> getAllUserApp() {
        List<SelectAppsModel> appsModelList;
        try {
            QueryBuilder<SelectAppsModel, String> queryBuilder = queryBuilder();

            // Both conditions must hold: only rows with system_app true and installed true are
            // returned.
            queryBuilder.where().eq("system_app", true).and().
                    eq("installed", true);

            queryBuilder.orderBy("app_name", true);
            appsModelList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            appsModelList = new ArrayList<>();
        }
        return appsModelList;
    }

    public List<SelectAppsModel> getAllArchivedApp() {
        List<SelectAppsModel> appsModelList;
        try {
            QueryBuilder<SelectAppsModel, String> queryBuilder = queryBuilder();

            // Every row with installed false, whatever its system_app value.
            queryBuilder.where().eq("installed", false);

            queryBuilder.orderBy("app_name", true);
            appsModelList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            appsModelList = new ArrayList<>();
        }
        return appsModelList;
    }

    /**
     * Returns the first installed row for the package, or null when none matches or the query
     * fails.
     */
    public SelectAppsModel getAppByPackage(String packageName) {
        SelectAppsModel appsModel = null;
        try {
            QueryBuilder<SelectAppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName).and().eq("installed", true);
            appsModel = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return appsModel;
    }

    public void deleteAppsData(String packageName) {
        try {
            DeleteBuilder<SelectAppsModel, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("package_name", packageName);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the package's rows with the given installed flag; deleteAppsData removes all of
     * them.
     */
    public void deleteApp(String packageName, boolean installed) {
        try {
            DeleteBuilder<SelectAppsModel, String> deleteBuilder = deleteBuilder();
            deleteBuilder.where().eq("package_name", packageName).and().eq("installed", installed);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllApps() {
        try {
            DeleteBuilder<SelectAppsModel, String> deleteBuilder = deleteBuilder();
            // No where clause, so every row of the table is deleted.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of the package with installed false, oldest last_modified first. Returns null, not an
     * empty list, if the query fails.
     */
    public List<SelectAppsModel> getArchivedAppByPackage(String packageName) {
        List<SelectAppsModel> archivedList = null;
        try {
            QueryBuilder<SelectAppsModel, String> queryBuilder = queryBuilder();
            queryBuilder.where().eq("package_name", packageName).and().eq("installed", false);
            queryBuilder.orderBy("last_modified", true);
            archivedList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return archivedList;
    }

}

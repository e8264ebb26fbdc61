/*
 * Stores SMSBackup records through ORMLite with a String id. It saves one record per transaction
 * and reads back the record with the latest backup_time.
 */
package dev.gautam.appsbackup.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import dev.gautam.appsbackup.database.SMSBackup;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class SMSBackupDao extends BaseDaoImpl<SMSBackup, String> {

    /**
     * Set only by the constructors that take a ConnectionSource. singleInsertData needs it to open
     * its transaction.
     */
    private ConnectionSource connectionSource;

    protected SMSBackupDao(Class<SMSBackup> dataClass) throws SQLException {
        super(dataClass);
    }

    public SMSBackupDao(ConnectionSource connectionSource, Class<SMSBackup> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        this.connectionSource = connectionSource;
    }

    protected SMSBackupDao(ConnectionSource connectionSource, DatabaseTableConfig<SMSBackup> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
        this.connectionSource = connectionSource;
    }

    /**
     * createOrUpdate replaces a record with the same id instead of failing. Any SQLException
     * leaves the transaction rolled back and reaches the caller.
     */
    public void singleInsertData(final SMSBackup smsBackup) throws SQLException {
        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {

            @Override
            public Void call() throws SQLException {

                synchronized (smsBackup) {
                    SMSBackupDao.this.createOrUpdate(smsBackup);
                }

                return null;
            }
        });
    }

    /**
     * Sorts descending by backup_time and takes the first row, so the newest backup wins. Returns
     * null when the table is empty or the query fails.
     */
    public SMSBackup getLastBackup() {
        SMSBackup smsBackup = null;
        try {
            QueryBuilder<SMSBackup, String> queryBuilder = queryBuilder();
            queryBuilder.orderBy("backup_time", false);
            smsBackup = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return smsBackup;
    }
}

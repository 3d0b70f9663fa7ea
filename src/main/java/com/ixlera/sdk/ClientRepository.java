/*
 * Stores a single client in the SQLite "Client" table, using the database from the
 * SdkDatabaseHelper singleton. Rows are turned into ClientEntity objects by ClientDbMapper, and
 * replaceClient returns the row it just wrote, read back by its id.
 */
package com.ixlera.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class ClientRepository implements ClientStore {

    private final SQLiteDatabase database;

    public ClientRepository() {
        database = SdkDatabaseHelper.getInstance().getWritableDatabase();
    }

    /**
     * Reads every column of every row, with no filter or order. Callers that take the first row
     * rely on replaceClient keeping at most one row.
     */
    private List<ClientEntity> queryClients() {
        Cursor cursor = database.query("Client",
                null,
                null,
                null,
                null,
                null,
                null
        );

        return ClientDbMapper.fromCursor(cursor);
    }

    @Override
    public ClientEntity getClient() {
        List<ClientEntity> clients = queryClients();
        // Returns null when the table is empty.
        return clients.size() > 0 ? clients.get(0) : null;
    }

    private ClientEntity findClientById(long clientId) {
        Cursor cursor = database.query("Client",
                null,
                "_id = ?",
                new String[]{String.valueOf(clientId)},
                null,
                null,
                null
        );

        List<ClientEntity> clients = ClientDbMapper.fromCursor(cursor);
        // If the insert failed, SQLiteDatabase.insert gave -1, no row has that _id, and null is
        // returned.
        return clients.size() > 0 ? clients.get(0) : null;
    }

    // Only one client row is kept: the table is cleared before the new row is inserted.
    @Override
    public ClientEntity replaceClient(UserIdentity user) {
        database.delete("Client", "", null);
        ContentValues values = ClientDbMapper.toContentValues(user);
        long id = database.insert("Client", null, values);
        return findClientById(id);
    }

}

/*
 * Converts between UserIdentity objects and rows of a client table that uses the columns Uuid,
 * CustomIdentifier, CustomEmail and Login. toContentValues builds a row for writing, and
 * fromCursor turns query results back into ClientEntity objects.
 */
package com.ixlera.sdk;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClientDbMapper {

    /**
     * The phone number is written to the Login column, which fromCursor reads back into setPhone.
     */
    public static ContentValues toContentValues(UserIdentity userIdentity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Uuid", userIdentity.getClientId());
        contentValues.put("CustomIdentifier", userIdentity.getExternalId());
        contentValues.put("CustomEmail", userIdentity.getEmail());
        contentValues.put("Login", userIdentity.getPhone());
        return contentValues;
    }

    /**
     * Walks from the cursor's current position to its end, so an empty cursor gives an empty list;
     * the finally block closes the cursor even if reading throws, so callers must not use it
     * afterwards.
     */
    public static List<ClientEntity> fromCursor(Cursor cursor) {
        List<ClientEntity> clientList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getInt(cursor.getColumnIndex("_id"));
                String customId = cursor.getString(cursor.getColumnIndex("CustomIdentifier"));
                String customEmail = cursor.getString(cursor.getColumnIndex("CustomEmail"));
                String clientId = cursor.getString(cursor.getColumnIndex("Uuid"));
                String phone = cursor.getString(cursor.getColumnIndex("Login"));
                UserIdentity userIdentity = new UserIdentity(clientId);
                userIdentity.setPhone(phone);
                userIdentity.setExternalId(customId);
                userIdentity.setEmail(customEmail);
                ClientEntity clientEntity = new ClientEntity(id, userIdentity);
                clientList.add(clientEntity);
            }
        } finally {
            cursor.close();
        }
        return clientList;
    }
}

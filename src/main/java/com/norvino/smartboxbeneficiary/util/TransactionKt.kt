/*
 * Runs body inside a database transaction and marks it successful only if body returns normally.
 */
package com.norvino.smartboxbeneficiary.util

import androidx.sqlite.db.SupportSQLiteDatabase

inline fun SupportSQLiteDatabase.runInTransaction(
    body: SupportSQLiteDatabase.() -> Unit
) {
    beginTransaction()
    try {
        body()
        setTransactionSuccessful()
    } finally {
        // If body throws, setTransactionSuccessful is skipped, so ending the transaction rolls it
        // back, and the exception still propagates.
        endTransaction()
    }
}
